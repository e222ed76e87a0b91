package com.selmelia.mengine.lib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the component the user picked in the share chooser and stores it where
 * MEngineActivity.onActivityResult reads it for native code.
 */
public class MShareContentBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (component != null) {
            context.getSharedPreferences("share_content_file", Context.MODE_PRIVATE).edit()
                    .putString("share_chosen_component", component.flattenToString()).apply();
        }
    }
}
