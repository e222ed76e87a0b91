/*
 * Receives broadcasts and shows a single notification whose text grows with each one. Every
 * broadcast appends its "text" extra to text kept in shared preferences. The notification is then
 * reposted under id 0 with the combined text and with the title, icons and layouts named in the
 * manifest meta-data. Dismissing it sends a broadcast back here with deleteAllNotifications, which
 * clears the stored text so the next notification starts fresh. Any broadcast that arrives while
 * the engine activity is in the foreground is ignored, including that delete broadcast.
 */
package com.selmelia.mengine.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class MNotificationsBroadcast extends BroadcastReceiver {

	public static final String NOTIFICATION_PREFERENCES_FILE = "notification_file";
	public static final String NOTIFICATION_TEXT_KEY = "notification_text";

	/**
	 * Falls back to "\n" when the system property is not set.
	 */
	final private static String lineSeparator = System.getProperty("line.separator") != null ? System.getProperty("line.separator") : "\n";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Notifications are handled only if app is in background
		if (MEngineActivity.isForeground()) {
			return;
		}

		// Any exception, such as missing extras or missing meta-data, is printed, and then no
		// notification is shown.
		try
		{
			Bundle bundle = intent.getExtras();
			// The "category" extra is used as the notification channel id.
			String channelId = bundle.getString("category");

			SharedPreferences sharedPrefs = context.getSharedPreferences(NOTIFICATION_PREFERENCES_FILE, Context.MODE_PRIVATE);
			// The delete broadcast only clears the stored text and does not post anything.
			if (bundle.getBoolean("deleteAllNotifications", false)) {
				sharedPrefs.edit().remove(NOTIFICATION_TEXT_KEY).apply();
				return;
			}

			String fullText = sharedPrefs.getString(NOTIFICATION_TEXT_KEY, "");
			if (!fullText.isEmpty()) {
				// In case we have existing notifications, split them with a double new line
				fullText += lineSeparator + lineSeparator;
			}
			// A missing "text" extra is appended as the string "null" by concatenation.
			fullText += bundle.getString("text");

			// The combined text is stored before posting, so the next broadcast appends to it.
			sharedPrefs.edit().putString(NOTIFICATION_TEXT_KEY, fullText).apply();

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaBundle = ai.metaData;

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
				.setContentTitle(metaBundle.getString("MNOTIF_TITLE"))
				.setAutoCancel(true);

			String className = metaBundle.getString("MNOTIF_START_ACTIVITY");
			if (className != null)
			{
				// The incoming intent, with its extras, is reused to open the configured activity
				// when the notification is tapped.
				intent.setClassName( context, className);

				int intent_flags = PendingIntent.FLAG_CANCEL_CURRENT;
                // Android 12 and later require every PendingIntent to declare whether it is
                // mutable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent_flags |= PendingIntent.FLAG_IMMUTABLE;
                }

				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier content intent from
				// this receiver.
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, intent_flags);
				notificationBuilder.setContentIntent(pi);
			}

			// Send broadcast to remove everything from notifications
			Intent deleteIntent = new Intent(context, MNotificationsBroadcast.class).putExtra("deleteAllNotifications", true);
            int intentFlags = Intent.FILL_IN_DATA;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intentFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
			PendingIntent deleteIntentPending = PendingIntent.getBroadcast(context, 0, deleteIntent, intentFlags);
			notificationBuilder.setDeleteIntent(deleteIntentPending);

			// From Android O on, the sound belongs to the notification channel, so it is only set
			// here on older versions.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{
				if (bundle.containsKey("sound"))
				{
					String soundString = bundle.getString("sound");
					if (soundString != null) {
						// For example, "sounds/ding.ogg" becomes "ding" and resolves to the raw
						// resource named ding.
						if (soundString.contains("/")) {
							// Sound name contains sound folder and the extension, remove both
							soundString = soundString.substring(soundString.lastIndexOf("/") + 1);
						}

						if (soundString.contains(".")) {
							soundString = soundString.substring(0, soundString.lastIndexOf("."));
						}

						Uri nsound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundString);
						notificationBuilder.setSound(nsound);
					}
				}
			}

			// Missing meta-data keys read as 0, which selects the plain text layout.
			if (metaBundle.getInt("MNOTIF_CUSTOM_LAYOUT") != 0) {
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), metaBundle.getInt("MNOTIF_CUSTOM_LAYOUT"));
				remoteView.setTextViewText(metaBundle.getInt("MNOTIF_CUSTOM_LAYOUT_TEXT"), fullText);
				notificationBuilder.setCustomContentView(remoteView);

				// Only use big custom view if we have multiple notifications appended
				if (metaBundle.getInt("MNOTIF_BIG_CUSTOM_LAYOUT") != 0 && fullText.contains(lineSeparator)) {
					// The separator test is met once a second text has been appended.
					RemoteViews remoteBigView = new RemoteViews(context.getPackageName(), metaBundle.getInt("MNOTIF_BIG_CUSTOM_LAYOUT"));
					remoteBigView.setTextViewText(metaBundle.getInt("MNOTIF_BIG_CUSTOM_LAYOUT_TEXT"), fullText);
					notificationBuilder.setCustomBigContentView(remoteBigView);
				}
			} else {
				// Either use the custom layout or the normal notification text, no need for both
				notificationBuilder.setContentText(fullText);
			}

			notificationBuilder.setSmallIcon(metaBundle.getInt("MNOTIF_ICON_MATERIAL"));
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), metaBundle.getInt("MNOTIF_ICON_LARGE")));

			final Notification notification = notificationBuilder.build();

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 0 makes each post replace the previous notification instead of adding a
			// new one.
			nm.notify(0, notification);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
