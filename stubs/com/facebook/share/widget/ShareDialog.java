// Stand-in for the Facebook SDK's share dialog (facebook-share, not served here): a screen started
// for a result; RESULT_OK shares, RESULT_CANCELED cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 6402;
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in's dialog shows links only. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("content", content.toString()), REQUEST_CODE);
    }
}
