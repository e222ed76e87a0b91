/*
 * Holds one Android context, connectivity manager, clipboard manager and host listener in static
 * fields set by init. It exposes static calls that report device, locale, network, storage and
 * certificate facts, read and write one preferences file, list assets, and open dialogs, URLs and
 * mail. UI work is posted to the main looper, either directly or through the listener's
 * runOnMainThread. Dialog button presses are sent back through runOnGLThread to
 * nativeDisplayMsgCallback. A real reachability probe runs on a background task and reports to a
 * separate internet listener, while init also hands the AssetManager to native code.
 */
package com.selmelia.mengine.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.StatFs;
import android.util.Base64;

import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static-only helper. Call init first: most methods dereference mContext, mConnectivityManager or the
 * listener without a null check.
 */
public class MEngineHelper {

    /**
     * Set once by init. SendEmail and every preference method cast it to Activity, so it must be
     * an Activity for those calls.
     */
    private static Context mContext;
    private static ConnectivityManager mConnectivityManager;
    /**
     * Stays null until native init has returned inside init; the clipboard methods treat null as
     * an empty clipboard.
     */
    private static ClipboardManager clipboard;

	/**
	 * Receives CheckActiveInternetConnection results; while it is null those results are dropped.
	 */
	private static MEngineHelperInternetListener mengineHelperInternetListener;

	//Listener interface
    public interface MEngineHelperListener {
        /**
         * getObbFullPathName forwards to this unchanged, with no caching.
         */
        String GetObbFullPathName();

        void runOnMainThread(Runnable r);

        /**
         * Dialog button presses are handed here, so the native callback runs wherever the listener
         * schedules GL work.
         */
        void runOnGLThread(Runnable r);

        /**
         * terminateProcess invokes this on the main thread and does nothing else.
         */
        void onDestroyHook();
    }

	//Listener interface
    public interface MEngineHelperInternetListener {
        /**
         * Called from the probe task's onPostExecute, so on the main thread, with true only if the
         * socket connected within 3000 ms.
         */
        void onActiveInternetConnection(Boolean isConnect);
    }

	private static MEngineHelperListener mengineHelperListener;

    /**
     * Every preference getter and setter uses this one private file, so keys of all types share
     * one namespace.
     */
    private final static String PREFS_NAME = "MEnginePreferences";

    /**
     * No instances are made; all state is static.
     */
    private MEngineHelper() {}

	/**
	 * Runs the socket probe off the main thread and delivers the outcome to
	 * mengineHelperInternetListener. An AsyncTask runs only once, so CheckActiveInternetConnection
	 * builds a new one per call.
	 */
	private static class ActiveInternetConnection extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean isInternet;
			// try-with-resources closes the socket whether the connect succeeds or not.
			try (Socket sock = new Socket()) {
				int timeoutMs = 3000;
				// The probe address is a setting: system properties mengine.probe.host and mengine.probe.port
				SocketAddress sockaddr = new InetSocketAddress(System.getProperty("mengine.probe.host", "8.8.8.8"), Integer.getInteger("mengine.probe.port", 53));
				// Blocks for up to 3000 ms; a refused, unreachable or timed-out connect throws and
				// yields false.
				sock.connect(sockaddr, timeoutMs);
				isInternet = true;
			} catch (Exception e) {
				e.printStackTrace();
				isInternet = false;
			}
			return isInternet;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// With no registered listener, the result is lost.
			if(mengineHelperInternetListener != null){
				mengineHelperInternetListener.onActiveInternetConnection(result);
			}
		}
	}


    //Internal methods

	public static String getObbFullPathName() {
		return mengineHelperListener.GetObbFullPathName();
	}

	public static Context getContext() {
		return mContext;
	}

	// Game getters
	public static String getNoBackupFileDirectory() {
		GetFileDirectory();

		Context context = getContext();
		// Files here are left out of Android's automatic backup.
		File file = context.getNoBackupFilesDir();
		return file.getAbsolutePath();
	}

    // Clipboard
    public static boolean hasClipboardText() {
        // Null until init has finished, in which case no text is reported.
        if (clipboard == null)
            return false;

        boolean hasClipboardText = false;
        if (!clipboard.hasPrimaryClip())
            return false;

        ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
        // Only the first MIME type is checked, so a clip whose first type is not text/plain
        // reports false.
        if (clipDescription != null && clipDescription.getMimeTypeCount() > 0) {
            hasClipboardText = ClipDescription.MIMETYPE_TEXT_PLAIN.equals(clipboard.getPrimaryClipDescription().getMimeType(0));
        }
        return hasClipboardText;

    }

    public static void copyToClipboard(final String aText) {
        runOnMainThread(new Runnable() {
            public void run() {
                // The text doubles as the clip label.
                ClipData data = ClipData.newPlainText(aText, aText);
                // Checked inside the posted task, since the task runs later on the main thread.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(data);
                }
            }
        });
    }

    /**
     * Coerces the first item's text to a String, so styled text loses its spans. No clip, no items
     * or a non-text first item give "".
     */
    public static String getClipboardText() {
        String result = "";
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null) {
                if (clipData.getItemCount() > 0) {
                    if (clipData.getItemAt(0).getText() != null) {
                        result = clipData.getItemAt(0).getText().toString();
                    }
                }
            }
        }

        return result;
    }


	//External methods

	public static void DisplayMessage(final String title, final String message, final String[] buttons) {

		// Dialogs must be built and shown on the main thread, so the whole build is posted there.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(MEngineHelper.mContext, android.R.style.Theme_Material_Dialog_Alert);

				// Not cancelable, so the dialog closes only through one of its buttons; an empty
				// array shows it with none.
				builder.setTitle(title).setMessage(message).setCancelable(false);

				// Only indexes 0 to 2 map to the positive, neutral and negative buttons, and
				// further entries are ignored. The array index is what reaches
				// nativeDisplayMsgCallback, e.g. pressing buttons[1] sends 1.
				for (int i = 0; i < buttons.length; ++i) {
					switch (i) {
						case 0:
							builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The press arrives on the main thread and is passed to the GL
									// thread before native code is called.
									runOnGLThread(new Runnable() {
										public void run() {
											nativeDisplayMsgCallback(0);
										}
									});
								}
							});
							break;
						case 1:
							builder.setNeutralButton(buttons[1], new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									runOnGLThread(new Runnable() {
										public void run() {
											nativeDisplayMsgCallback(1);
										}
									});
								}
							});
							break;
						case 2:
							builder.setNegativeButton(buttons[2], new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									runOnGLThread(new Runnable() {
										public void run() {
											nativeDisplayMsgCallback(2);
										}
									});
								}
							});
							break;
					}
				}

				builder.show();
			}
		});
	}

	/**
	 * Reports whether the active network claims internet capability, without testing reachability;
	 * CheckActiveInternetConnection does the live probe.
	 */
	public static boolean IsInternet() {

		boolean isInternet;
		Network activeNetwork = mConnectivityManager.getActiveNetwork();
		if(activeNetwork == null){
			return false;
		}

		NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);

		if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
			isInternet = true;
		} else {
			isInternet = false;
		}

		return isInternet;
	}

	/**
	 * True when the active network uses a Wi-Fi transport, whether or not it reaches the internet.
	 */
	public static boolean IsWifiEnabled() {

		boolean isWifi;
		Network activeNetwork = mConnectivityManager.getActiveNetwork();
		if(activeNetwork == null){
			return false;
		}

		NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);

		if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
			isWifi = true;
		} else {
			isWifi = false;
		}

		return isWifi;
	}

	public static void CheckActiveInternetConnection() {

		// Returns at once; the result arrives later through the internet listener.
		new ActiveInternetConnection().execute();
	}

	public static String GetBundleString(String key) {
        String res = "";
 		try {
            // Looks up a string resource by name in the app's own package. An unknown name gives
            // id 0, and "" is returned.
            int resId = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
            if (resId != 0) {
                res = mContext.getResources().getString(resId);
            }
		} catch(NullPointerException e){

		}
		// A NullPointerException during lookup also ends in "".
		return res;
	}

	public static String GetAppVersion() {
        String ver = "";
        try {
            // Reads this app's versionName; on NameNotFoundException the empty string stays.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		return ver;
	}

	public static int GetGMTOffset() {

		final TimeZone tz = TimeZone.getDefault();
		final long date = (new Date()).getTime();
		// The offset includes any daylight saving in effect now. For example, a zone at UTC+2 in
		// DST gives 10800000 ms, returned as 10800; zones west of UTC are negative.
		final int offset = tz.getOffset(date) / 1000;//In seconds

		return offset;
	}

	public static String GetCountryCode() {

		// Uses the first locale in the user's list; the country is "" when that locale has none.
		Locale defaultLocale = mContext.getResources().getConfiguration().getLocales().get(0);
		return defaultLocale.getCountry();
	}

	public static Object[] GetCurrentLanguage() {

		// Collects tags such as "en-US" in the user's preference order, returned as an Object[]
		// holding Strings.
		List<String> languages = new ArrayList<>();
		LocaleList localeList = mContext.getResources().getConfiguration().getLocales();

		for (int i = 0; i < localeList.size(); ++i) {
			languages.add(localeList.get(i).toLanguageTag());
		}

		return languages.toArray();
	}

	public static int GetDeviceSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String GetDeviceName() {

		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		// Avoids repeating the maker when the model already begins with it, with a case-sensitive
		// match. For example, maker "acme" and model "acme X1" give "Acme X1", while model "Z5"
		// gives "Acme Z5".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Uppercases only the first character and leaves the rest; null or empty gives "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String GetOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static long getAvailableSize() {
		// Bytes free to the app on the primary external storage volume.
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return statFs.getAvailableBytes();
	}

	/**
	 * Any exception, including NameNotFoundException for a missing package, counts as not
	 * installed.
	 */
	public static boolean checkIfPackageIsInstalled(String packageName) {
		try {
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean checkUrl(String url) {

		// True when at least one activity can handle ACTION_VIEW for the URI; nothing is launched.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		List activities = mContext.getPackageManager().queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	public static boolean IsFireTV() {
		// Both must hold: the model starts with "AFT" and the manufacturer string matches exactly.
		return Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon");
	}

	public static boolean IsHeadTracking() {
		// False wherever the named system feature is not declared.
		return mContext.getPackageManager().hasSystemFeature("com.amazon.software.headtracking");
	}

	// SafeDK call wrappers: log the call, then forward it unless the intent is null
	private static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	private static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void OpenUrl(final String url) {

		// Posted to the main looper; a URL no app can open is logged and ignored rather than
		// thrown.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MEngineHelper.mContext, intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void SendEmail(final String addressTo, final String subject, final String message) {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type aims the chooser at mail apps, and the single recipient
				// goes in EXTRA_EMAIL.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{addressTo});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, message);
				try {
					// mContext must be an Activity here, as startActivityForResult is an Activity
					// method.
					Activity helperContext = (Activity) MEngineHelper.mContext;
					// The result for this request code goes to the Activity's onActivityResult;
					// this helper never reads it.
					int REQUEST_CODE_SEND_MAIL = 4291;
					safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(helperContext,
							Intent.createChooser(emailIntent, "Send mail..."), REQUEST_CODE_SEND_MAIL);
				} catch (android.content.ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
	}

    // SharedPreferences Setters & Getters

	public static void setStringForKey(String key, String value) {
		// Casts to Activity only to reach getSharedPreferences; a non-Activity context throws
		// ClassCastException.
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// apply writes to disk asynchronously, but the getters see the new value at once.
		editor.apply();
	}

	public static void setBoolForKey(String key, boolean value) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void setIntegerForKey(String key, int value) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void setFloatForKey(String key, float value) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	public static String getStringForKey(String key, String defValue) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns defValue when the key is absent; a key stored with another type throws
		// ClassCastException.
		return settings.getString(key, defValue);
	}

	public static boolean getBoolForKey(String key, boolean defValue) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValue);
	}

	public static int getIntegerForKey(String key, int defValue) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defValue);
	}

	public static float getFloatForKey(String key, float defValue) {
		Activity activity = (Activity) getContext();
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getFloat(key, defValue);
	}

	// Assets

	public static ArrayList<String> getAssets(String root) throws IOException {

		// Walks the asset tree depth first and returns file paths relative to the assets root.
		ArrayList<String> assets = new ArrayList<>();

		Context context = getContext();
		AssetManager assetManager = context.getAssets();
		// list gives child names only, not full paths; null ends this branch with nothing added.
		String[] list = assetManager.list(root);
		if (list == null) {
			return assets;
		}

		for (String name : list) {

			String filename = root + "/" + name;
			// Strips the leading slash that root "" produces, so "" + "/" + "data" becomes "data"
			// and paths stay relative.
			while (filename.startsWith("/")) {
				filename = filename.substring(1);
			}

			// Names with a dot are taken as files, and all others as folders to recurse into. For
			// example, "data" recurses, and its "a.png" is added as "data/a.png".
			if (name.contains(".")) {
				assets.add(filename);
			} else {
				ArrayList<String> subdirectory = getAssets(filename);
				assets.addAll(subdirectory);
			}
		}

        return assets;
    }

    public static String GetFileDirectory() {
        // Internal storage directory private to the app.
        return mContext.getFilesDir().getAbsolutePath();
    }

    public static void init(final Context context, MEngineHelperListener listener) {

        // The context, connectivity manager and listener are in place before native init runs. The
        // clipboard manager is set after it, so clipboard calls made during native init see none.
        mContext = context;
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mengineHelperListener = listener;
        nativeMEngineHelperInit(mContext.getAssets());
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns true at the first positive of three checks in turn: "test-keys" in the build tags, a
     * file at one of the listed paths, then any output from which su.
     */
    public static boolean isRooted() {
        // Check build tags
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // Check files
        try {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };

            for (String path : paths) {
                File f = new File(path);
                boolean fileExists = f.exists();
                if (fileExists) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // Check "which su"
        Process process = null;
        try {
            // which prints nothing when su is not on the path; any line on stdout counts as found.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null)
                return true;
            return false;
        } catch (Exception e) {
            // A missing which binary or failed exec counts as not rooted.
            return false;
        } finally {
            // Destroys the child process whichever branch returns.
            if (process != null)
                process.destroy();
        }
    }

    /**
     * Reads the system CA store, skipping user-added entries unless requested.
     */
    public static Object[] GetPemCertificates(boolean includeUserCertificates) {
        List<String> certs = new ArrayList<String>();

        try {
            KeyStore localTrustStore = KeyStore.getInstance("AndroidCAStore");
            // AndroidCAStore takes no stream or password, hence the nulls.
            localTrustStore.load(null, null);
            Enumeration<String> aliases = localTrustStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                // User-store aliases are recognised by the substring "user", checked
                // case-insensitively.
                boolean isUserCertificate = alias.toLowerCase().contains("user");
                if (!includeUserCertificates && isUserCertificate) {
                    continue;
                }
                Certificate c = localTrustStore.getCertificate(alias);
                byte[] der = c.getEncoded();
                // Base64.DEFAULT wraps lines and ends with a newline, so the END
                // marker follows directly.
                String encodedCertificate = Base64.encodeToString(der, Base64.DEFAULT);
                String certificate = "-----BEGIN CERTIFICATE-----\n"
                        + encodedCertificate + "-----END CERTIFICATE-----\n";
                certs.add(certificate);
            }
        } catch (Exception e) {
            // Any failure empties the list, so the caller gets every matching certificate or none.
            certs.clear();
        }

        return certs.toArray();

    }

	public static String GetUserAgent() {
		// May return null when the property is unset, unlike the proxy getters, which map null to
		// "".
		return System.getProperty("http.agent");
	}

	public static String GetProxyHost() {
		String host = System.getProperty("http.proxyHost");
		if (host == null) {
			return "";
		}
		return host;
	}

	public static String GetProxyPort() {
		// The port stays a String, e.g. "8080", and is "" when unset.
		String port = System.getProperty("http.proxyPort");
		if (port == null) {
			return "";
		}
		return port;
	}

	public static String GetProxyAuthorization() {
		String login = System.getProperty("http.proxyUser");
		String password = System.getProperty("http.proxyPassword");

		// An empty login or either value unset gives ""; an empty password is still encoded.
		if (login == null || password == null || login.isEmpty()) {
			return "";
		}

		String credentials = login + ":" + password;
		// Produces "basic " followed by the Base64 of "login:password" on one line; getBytes uses
		// the platform default charset.
		return "basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}

	// Misc.

    public static void runOnGLThread(Runnable r) {
        mengineHelperListener.runOnGLThread(r);
    }

    public static void runOnMainThread(Runnable r) {
        mengineHelperListener.runOnMainThread(r);
    }

    public static void terminateProcess() {
        // Only triggers the host's destroy hook on the main thread; what happens to the process is
        // up to the listener.
        runOnMainThread(new Runnable() {
            public void run() {
                mengineHelperListener.onDestroyHook();
            }
        });
    }

	public static void SetHelperInternetListener(MEngineHelperInternetListener mEngineHelperInternetListener){
		// Replaces any earlier listener; passing null drops later probe results.
		mengineHelperInternetListener = mEngineHelperInternetListener;
	}

	public static MEngineHelperListener getListener(){
		return mengineHelperListener;
	}

    // Native Methods


	private static native void nativeDisplayMsgCallback(int buttonId);

    /**
     * Called once from init with the context's AssetManager.
     */
    private static native void nativeMEngineHelperInit(AssetManager assetManager);
}
