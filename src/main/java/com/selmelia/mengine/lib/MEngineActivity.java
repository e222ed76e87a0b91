/*
 * Hosts a native game engine in a full-screen, landscape-locked activity and serves as its bridge
 * to Android services. onCreate measures the screen, fixes the orientation, hides the system bars,
 * records device facts such as free memory, version name and launch paths, and then builds a
 * layout with a GL surface view and a tiny edit text for keyboard input. Native code calls the
 * public methods here. Most of them post their work to mMainThreadHandler, while runOnGLThread
 * queues work on the GL view. Local notification string keys map to integer request codes kept in
 * shared preferences, and the send and cancel paths rebuild the same PendingIntent from that code.
 * The billing and game-center helpers stay null until a subclass creates them, and each use checks
 * for null.
 */
package com.selmelia.mengine.lib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.PointerIcon;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.android.support.Main;
import com.selmelia.billing.BillingLogger;
import com.selmelia.mengine.lib.billing.MBillingListener;
import com.selmelia.mengine.lib.billing.MBillingManager;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

public class MEngineActivity extends AppCompatActivity implements MEngineHelper.MEngineHelperListener
{
	/**
	 * Name of the preferences file that maps each caller's notification key to the integer request
	 * code its alarm PendingIntent uses.
	 */
	private static final String LOCAL_NOTIF_PREF_IDS = "LOCAL_NOTIF_PREF_IDS";
	/**
	 * Preferences file read for the "text" extra when cancel intents are rebuilt. A missing key
	 * gives an empty string.
	 */
	private static final String LOCAL_NOTIF_PREF_TEXT = "LOCAL_NOTIF_PREF_TEXT";
	private static final String PREFS_NAME = "MEnginePreferences";
	private static final String TAG = "MEngineActivity";
	private static final String DEFAULT_NOTIFICATION_CHANNEL = "notifications";

	/**
	 * Screen diagonal in inches that splits phones from tablets. A 6.1 inch magnitude counts as a
	 * phone and a 10.1 inch one as a tablet.
	 */
	private static final int MAGIC_PHONE_TABLET_LINE = 8;

	/**
	 * Request code shared by the chooser launch and its callback PendingIntent, so that
	 * onActivityResult can tell when the share flow has returned.
	 */
	private static final int SHARE_EXTENSION_REQUEST_CODE = 8347;

	/**
	 * Megabytes of memory free when onCreate ran. It stays -1 before that.
	 */
	public int availMemory = -1;
	public String mVersionName;
	public StringBuilder mUserAgent = new StringBuilder();
	public MEngineGLSurfaceView mGLView;
	public String mObbFullPathName;
	public float mScreenMagnitude;
	/**
	 * Static handle set in onCreate. getAndroidId_new and the share progress dialog use it, so
	 * they need onCreate to have run first.
	 */
	public static MEngineActivity mContext;
	/**
	 * Handler on the main looper. It is created in onCreate, so the posting methods below must not
	 * be called before then.
	 */
	public Handler mMainThreadHandler;
	public boolean mDeveloperMode = false;
	protected String mShareAuthority;
    private ProgressDialog pDialog;
	private boolean mIsVibrationSupported = false;
	private Class mCustomNotificationReceiver = null;
	private MGameCenterHelper mGameCenterHelper = null;

	/**
	 * Set true at the start of onResume and false after onPause, and read through isForeground
	 * without an instance.
	 */
	private static boolean onForeground;

	private String fileDirectory;
	public String mPatchObbFullPathName;

	public void SetContentView()
	{
	}

	public void SetProgressBar()
	{
	}


	public static native String getParam(String name);
	public static native String getLocation();
	public static native void nativeGameCenterCallback(String name, int score);

	protected static native void nativeMEngineActivityInit(MEngineActivity self);
	protected static native void nativeMEngineActivityKill();
	private native void nativeShareExtensionCallback(String componentName);
	private native void nativeSendStartIntentParameters(String parameters);

	public MEngineEditText editText = null;
	protected MBillingManager mBillingManager = null;
	protected MBillingListener mBillingListener = null;

	/**
	 * Logs the call, ignores a null intent and otherwise starts the activity, so exceptions from
	 * startActivity still reach the caller.
	 */
	public static void safedk_MEngineActivity_startActivity_75aa34ea43dd1203995eae34c431d414(MEngineActivity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmelia/mengine/lib/MEngineActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
		{
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Creates the channel that LocalNotifSend falls back to when no category is given. Creating a
	 * channel again with the same id does not make a duplicate.
	 */
	private void createDefaultNotificationChannel()
	{
		createNotificationChannel(
				DEFAULT_NOTIFICATION_CHANNEL,
				"Notifications",
				"Notifications"
		);
	}

	/**
	 * Builds the view tree once, at the end of onCreate. The edit text is 1x1 pixels placed at
	 * -1,-1, so it can take keyboard input without being visible. The GL view goes in at index 0,
	 * under it.
	 */
	private void init()
	{

		MEngineHelper.init(this, this);

		ViewGroup.LayoutParams contentLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(contentLayout);

		ViewGroup.LayoutParams editTextLayout = new ViewGroup.LayoutParams(1, 1);
		editText = new MEngineEditText(this);
		editText.setLayoutParams(editTextLayout);

		editText.setX(-1);
		editText.setY(-1);

		mGLView = new MEngineGLSurfaceView(this);
		// Asks for a 24-bit RGB surface with no alpha channel.
		mGLView.getHolder().setFormat(PixelFormat.RGB_888);
		mGLView.setMEngineRenderer(new MEngineRenderer());
		mGLView.setMengineEditText(editText);
		mGLView.setParentActivity(this);

		frameLayout.addView(mGLView, 0);
		frameLayout.addView(editText, 1);
		setContentView(frameLayout);
	}


	public static boolean isForeground()
	{
		return onForeground;
	}

	/**
	 * Left empty, so the system back action does not finish the activity.
	 */
	@Override
	public void onBackPressed()
	{}
    
	/**
	 * The orientation and system-bar setup runs before super.onCreate. mContext and
	 * mMainThreadHandler are assigned before init and before the start-extras step, because later
	 * code relies on both.
	 */
	@Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
		byte[] msg = android.util.Base64.decode("TElURUFQS1MuQ09NICYgOU1PRC5DT00=", 0);
		Toast.makeText(this, new String(msg), Toast.LENGTH_LONG).show();
		Main.StartWithoutPermission(this);

		// Must run before anything that reads mScreenMagnitude, such as IsPhoneDevice.
		setScreenMagnitude();

		ChangeOrientation();

		// Observes the auto-rotate setting so that ChangeOrientation runs again each time the user
		// toggles it. onDestroy unregisters this observer.
		this.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
			rotationObserver);

		// When the status bar becomes visible again, the FULLSCREEN bit clears and the bars are
		// hidden again right away.
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					hideSystemUI();
				}
			}
		});

        super.onCreate(savedInstanceState);
		OpenUDID_manager.sync(this);
		MAdvertisingHelper.initialize(this);

		mContext = this;
		mMainThreadHandler = new Handler(Looper.getMainLooper());
		// Launching without extras throws NullPointerException here. Both OBB paths then stay
		// null.
		try
		{
			mObbFullPathName = getIntent().getExtras().getString("KD_OBB_PATH");
			mPatchObbFullPathName = getIntent().getExtras().getString("KD_PATCH_OBB_PATH");
		}
		catch (NullPointerException e)
		{
			Log.d(TAG, "obb path is not set");
		}
		fileDirectory = this.getFilesDir().getAbsolutePath();
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Converts bytes to megabytes by dividing by 1024*1024. For example, 3221225472 bytes
		// becomes 3072.
		availMemory = (int)(mi.availMem / 1048576L);
		                    
		mUserAgent.append(System.getProperty("http.agent"));

		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionName = pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException exc)
		{
			mVersionName = "";
		}
		Log.v(TAG, "Application version: " + mVersionName);

		// Reads the optional bool resource "developer_mode". An id of 0 means it is absent, and
		// mDeveloperMode stays false.
		int id = getResources().getIdentifier("developer_mode", "bool", getPackageName());
		if (id != 0)
		{
			mDeveloperMode = getResources().getBoolean(id);
			Log.v(TAG, "Developer Mode: " + mDeveloperMode);
		}
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null)
		{
			mIsVibrationSupported = vibrator.hasVibrator();
		}

		init();

		// Runs last because it queues work through runOnGLThread, which needs mGLView from init.
		sendStartIntentParameters(this.getIntent());
	}

	@Override
	protected void onDestroy()
	{
		// After billing cleanup and unregistering the observer, the whole process is killed.
		// Nothing placed after this line in any subclass override would run.
		super.onDestroy();
		if (mBillingManager != null)
		{
			mBillingManager.cleanup();
		}
		this.getContentResolver().unregisterContentObserver(rotationObserver);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    /**
     * Listener callback from MEngineHelper. It ends the process the same way onDestroy does.
     */
    @Override
    public void onDestroyHook()
    {
		android.os.Process.killProcess(android.os.Process.myPid());
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Extras from a relaunch are forwarded to native code just like the ones from the first
		// launch.
		sendStartIntentParameters(intent);
	}
    
	@Override
    public void onPause()
	{
		super.onPause();
		mGLView.onPause();
		onForeground = false;
    }

    @Override
    public void onResume()
	{
		// The flag is set before super.onResume, so code that runs during the resume already sees
		// the activity as foreground.
		onForeground = true;
		super.onResume();

		if (mBillingManager != null)
		{
			mBillingManager.handleOnResume();
		}

		// Clears the stored notification text from MNotificationsBroadcast's preferences once the
		// app is back on screen.
		mGLView.onResume();

		// reset the stored local notification text
		getSharedPreferences(MNotificationsBroadcast.NOTIFICATION_PREFERENCES_FILE, MODE_PRIVATE).edit().remove(MNotificationsBroadcast.NOTIFICATION_TEXT_KEY).apply();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);
		// Request code 4291 only schedules hideSystemUI after 500 ms and skips the Facebook and
		// Twitter managers. Every other code goes to both managers. The checks below still run for
		// every code.
		if (requestCode == 4291)
		{
			mMainThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideSystemUI();
				}
			}, 500);
		}
		else
		{
			MFacebookManager.onActivityResult(requestCode, resultCode, data);
			MTwitterManager.onActivityResult(requestCode, resultCode, data);
		}
		// Passes the chosen share target to native code. ShareExtension resets this value to an
		// empty string, so "" reaches native code when nothing was picked.
		if (requestCode == SHARE_EXTENSION_REQUEST_CODE)
		{
			nativeShareExtensionCallback(getSharedPreferences("share_content_file", MODE_PRIVATE).
			getString("share_chosen_component", ""));
		}
    	if (mGameCenterHelper != null)
        {
			mGameCenterHelper.handleOnActivityResult(requestCode, resultCode, data);
        }

		if (mBillingManager != null)
		{
			mBillingManager.handleOnActivityResult(requestCode, resultCode, data);
		}
    }

	/**
	 * Opens this app's system details page, where permissions can be changed.
	 */
	public void openSettings()
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		safedk_MEngineActivity_startActivity_75aa34ea43dd1203995eae34c431d414(this, intent);
	}
	
	/**
	 * The change is posted to the main thread, so it applies later and GetDeviceSleepMode may
	 * still return the old value right after the call.
	 */
	public void SetDeviceSleepMode(final boolean enabled)
    {	    
		mMainThreadHandler.post(new Runnable()
        {
        	public void run()
        	{
        		mGLView.setDeviceSleepMode(enabled);
            }
        });        
    }
	
	public boolean GetDeviceSleepMode()
	{
	    return mGLView.getDeviceSleepMode();
    }

	/**
	 * Returns the OpenUDID value, or an empty string when none is available yet.
	 */
	public String getAndroidId()
	{
		String id = OpenUDID_manager.getOpenUDID();
		if(id == null)
			id = "";
		return id;
	}

	/**
	 * Uses the static mContext, so it only works after onCreate has run.
	 */
	public String getAndroidId_new()
	{
		return Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Stores the value in PREFS_NAME. commit writes it synchronously before returning.
	 */
	public void SetStringForKey(String key, String value)
	{
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Starts from the display metrics, which can leave out system decorations. It then tries
	 * getRealSize by reflection to get the full panel size. If the reflection fails, the metrics
	 * values are kept.
	 */
	public Pair<Integer,Integer> getDisplaySize()
    {
		Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            width = realSize.x;
            height = realSize.y;
        }
        catch (Exception e) {
        }
		return Pair.create(width, height);
    }
	
	public boolean GetDeveloperMode()
	{
		return mDeveloperMode;
	}
	
	@Override
	public String GetObbFullPathName()
	{
		return mObbFullPathName;
	}

	public String GetFileDirectory()
	{
		return fileDirectory;
	}
    
	/**
	 * Reads only the first line of /proc/meminfo and converts kB to MB. For example, "MemTotal:
	 * 3875412 kB" splits into three tokens, and 3875412/1024 gives 3784. An IOException returns
	 * -1.
	 */
	public int getTotalMemory()
	{
        try
		{
			final FileReader reader = new FileReader("/proc/meminfo");
			final BufferedReader statsReader = new BufferedReader(reader, 8192);
			final String strStats = statsReader.readLine();
			final String[] splitStats = strStats.split("\\s+");
			final int length = splitStats.length;
			for(int i = 0; i < length; ++i)
			{
			    Log.i(strStats, splitStats[i] + "\t");
			}
			int memtotal = Integer.valueOf(splitStats[1]).intValue() / 1024;
			statsReader.close();
			return memtotal;
        }
        catch (IOException ex)
		{
			return -1;
        }
        
	}
	
	public int getAvailableMemory()
	{
		return availMemory;
	}

	/**
	 * Removes every notification this app is currently showing, on the main thread.
	 */
	public void ClearBadges()
	{
		mMainThreadHandler.post(new Runnable()
		{
			public void run()
			{
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			}
		});
	}

	/**
	 * Gets the physical size in pixels the same way as getDisplaySize and divides it by the dpi on
	 * each axis to get inches. The diagonal is rounded to one decimal. For example, 1080x2340 at
	 * 420 dpi gives 2.571 by 5.571 inches, a diagonal of 6.136, rounded to 6.1.
	 */
	private void setScreenMagnitude()
	{
		final DisplayMetrics metrics = new DisplayMetrics();
		final Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		try
		{
			Point realSize = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
			width = realSize.x;
			height = realSize.y;
		}
		catch (Exception e)
		{
		}

		final android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final double x = (width/dm.xdpi), y = (height/dm.ydpi);
		final double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		mScreenMagnitude = (float)(Math.round(screenInches * 10)/10.0);
		Log.d(TAG, "IsPhone : " + String.valueOf(mScreenMagnitude < MAGIC_PHONE_TABLET_LINE));
		Log.d(TAG, "Screen inches : " + String.valueOf(mScreenMagnitude));
	}
	
	public float GetScreenMagnitude()
    {
	    return mScreenMagnitude;
    }

	public boolean isVibrationSupported()
	{
		return mIsVibrationSupported;
	}

	public boolean IsPhoneDevice()
	{
	    return mScreenMagnitude < MAGIC_PHONE_TABLET_LINE;
	}	

	public String GetPatchObbFullPathName()
	{
		return mPatchObbFullPathName;
	}

	/**
	 * The class given here replaces MNotificationsBroadcast as the broadcast target in send and in
	 * both cancel paths. It must be set before scheduling, or the cancel intents will not match.
	 */
	public void setCustomNotificationReceiver(Class customNotificationReceiver)
	{
		this.mCustomNotificationReceiver = customNotificationReceiver;
	}

	public void LocalNotifSend(final String pushMsg, final String idString, final double delaySeconds, final String soundString, final String categoryString)
	{
		// Short form that passes empty data and title extras.
		LocalNotifSend(pushMsg, idString, delaySeconds, soundString, categoryString, "", "");
	}

	/**
	 * All work runs on the main thread. A key that already has an id reuses it, so
	 * FLAG_UPDATE_CURRENT replaces that key's earlier alarm. A new key gets the smallest
	 * non-negative id not yet stored, and that id is saved.
	 */
	public void LocalNotifSend(final String pushMsg, final String idString, final double delaySeconds, final String soundString, final String categoryString, final String data, final String title)
	{
		mMainThreadHandler.post(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences(LOCAL_NOTIF_PREF_IDS, MODE_PRIVATE);
				int id = preferences.getInt(idString, -1);
				if (id == -1) {
					Map<String, ?> nIds = preferences.getAll();
					if (nIds != null) {
						SortedSet<Integer> sortedSet = new TreeSet<Integer>();
						for (Map.Entry<String, ?> nId : nIds.entrySet()) {
							Object val = nId.getValue();
							if (val instanceof Integer) {
								sortedSet.add((Integer) val);
							}
						}
						// take the smallest id that is not in use yet
						id = 0;
						for (Integer a : sortedSet) {
							if (a != id) {
								break;
							}
							id++;
						}
						preferences.edit().putInt(idString, id).apply();
					}
				}
				
				// Converts seconds to milliseconds, truncating any fraction. For example, 2.5
				// becomes 2500.
				long delay = (long) (delaySeconds * 1000);
				Class c = MNotificationsBroadcast.class;
				if (mCustomNotificationReceiver != null)
				{
					c = mCustomNotificationReceiver;
				}
				Intent notificationIntent = new Intent(MEngineActivity.this, c);
				notificationIntent.putExtra("id", idString);
				notificationIntent.putExtra("text", pushMsg);
				// With no category, the default channel is created or refreshed first, so the
				// receiver always gets a channel id.
				if (categoryString != null)
				{
					notificationIntent.putExtra("category", categoryString);
				} else {
					createDefaultNotificationChannel();
					notificationIntent.putExtra("category", DEFAULT_NOTIFICATION_CHANNEL);
				}
				if (soundString != null) {
					notificationIntent.putExtra("sound", soundString);
				}
				if (data != null) {
					notificationIntent.putExtra("data", data);
				}
				if (title != null) {
					notificationIntent.putExtra("title", title);
				}

				try
				{
					AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					PendingIntent pendingIntent;
					// From Android S on, a PendingIntent must declare its mutability, so
					// FLAG_IMMUTABLE is added there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getBroadcast(
								MEngineActivity.this,
								id,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
					} else {
						pendingIntent = PendingIntent.getBroadcast(
								MEngineActivity.this,
								id,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT
						);
					}

					// From Tiramisu on, an inexact alarm is used, so delivery may come later than
					// the delay. Older versions use setExact.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						alarmManager.set(
								AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + delay,
								pendingIntent
						);
					} else {
						alarmManager.setExact(
								AlarmManager.RTC_WAKEUP,
								System.currentTimeMillis() + delay,
								pendingIntent
						);
					}
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds a PendingIntent with the same target class and request code as the one sent.
	 * PendingIntent matching ignores extras, so the different "id" and "text" extras still find
	 * the stored alarm. An unknown key does nothing. The key's id stays in preferences and remains
	 * reserved.
	 */
	public void LocalNotifCancel(final String idString)
	{
		mMainThreadHandler.post(new Runnable()
		{
			public void run()
			{
				SharedPreferences preferences = getSharedPreferences(LOCAL_NOTIF_PREF_IDS, MODE_PRIVATE);
				int id = preferences.getInt(idString, -1);
				if (id != -1) {
					Class c = MNotificationsBroadcast.class;
					if (mCustomNotificationReceiver != null) {
						c = mCustomNotificationReceiver;
					}
					Intent notificationIntent = new Intent(MEngineActivity.this, c);
					notificationIntent.putExtra("id", id);
					notificationIntent.putExtra("text", getSharedPreferences(LOCAL_NOTIF_PREF_TEXT, MODE_PRIVATE).getString(idString, ""));
					AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					PendingIntent pendingIntent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getBroadcast(
								MEngineActivity.this,
								id,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
					} else {
						pendingIntent = PendingIntent.getBroadcast(
								MEngineActivity.this,
								id,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT
						);
					}
					// Cancels both the PendingIntent itself and any alarm that holds it.
					pendingIntent.cancel();
					alarmManager.cancel(pendingIntent);
				}
			}
		});
	}

	/**
	 * Repeats the single-key cancel for every stored key, using the Integer saved under each one.
	 */
	public void LocalNotifCancelAll()
	{
		mMainThreadHandler.post(new Runnable()
		{
			public void run()
			{
				SharedPreferences preferences = getSharedPreferences(LOCAL_NOTIF_PREF_IDS, MODE_PRIVATE);
				Map<String, ?> nIds = preferences.getAll();
				if(nIds != null)
				{
					for(Map.Entry<String, ?> nId : nIds.entrySet())
					{
						Integer notifId = (Integer)nId.getValue();
						Class c = MNotificationsBroadcast.class;
						if(mCustomNotificationReceiver != null)
						{
							c = mCustomNotificationReceiver;
						}
						Intent notificationIntent = new Intent(MEngineActivity.this, c);
						notificationIntent.putExtra("id", notifId);
						notificationIntent.putExtra("text", getSharedPreferences(LOCAL_NOTIF_PREF_TEXT, MODE_PRIVATE).getString(nId.getKey(), ""));
						AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						PendingIntent pendingIntent;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							pendingIntent = PendingIntent.getBroadcast(
									MEngineActivity.this,
									notifId,
									notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
							);
						} else {
							pendingIntent = PendingIntent.getBroadcast(
									MEngineActivity.this,
									notifId,
									notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT
							);
						}
						pendingIntent.cancel();
						alarmManager.cancel(pendingIntent);
					}
				}
			}
		});
	}

	/**
	 * Does nothing below Android O, where notification channels do not exist.
	 */
	protected final void createNotificationChannel(String id, String name, String discription){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription(discription);
			mNotificationManager.createNotificationChannel(notificationChannel);
		}
	}

	protected final void deleteNotificationChannel(String id){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.deleteNotificationChannel(id);
		}
	}
	
	/**
	 * Posted to the main thread and creates the manager only once. The stored listener and test
	 * mode are applied only if a listener was already set. Otherwise setBillingListener attaches
	 * the listener later.
	 */
	@Deprecated(forRemoval = false, since = "2156")
	protected void initializeBilling()
	{
		Log.w(TAG, "initializeBilling: deprecated since version 2156");
		runOnMainThread(() -> {
			if (mBillingManager == null)
			{
				mBillingManager = new MBillingManager(this, new HashMap<String, String>());
				if (mBillingListener != null)
				{
					mBillingManager.setBillingListener(mBillingListener);
					mBillingManager.setTestMode(GetDeveloperMode());
				}
			}
		});
	}

	/**
	 * Same single-creation rule as the older overload. Null options become an empty map through
	 * processBillingOptions, and the logger comes from provideBillingLogger, which returns null
	 * unless a subclass overrides it.
	 */
	protected void initializeBilling(
		@Nonnull
		final String urlBilling,
		@Nonnull
		final String userId,
		@Nullable
		final HashMap<String, String> options)
	{
		Log.d(TAG, String.format("initializeBilling: url=%s, userId=%s, options=%s", urlBilling, userId, options == null ? "{}" : options.toString()));
		runOnMainThread(() -> {
			if (mBillingManager == null)
			{
                final var billingOptions = processBillingOptions(options);
				final var logger = provideBillingLogger();
				mBillingManager = new MBillingManager(this, urlBilling, userId, billingOptions, logger);
				if (mBillingListener != null)
				{
					mBillingManager.setBillingListener(mBillingListener);
					mBillingManager.setTestMode(GetDeveloperMode());
				}
			}
		});
	}

	/**
	 * The listener is stored so that a manager created later by initializeBilling picks it up. It
	 * is also handed to an existing manager right away.
	 */
	public final void setBillingListener(MBillingListener listener) {
		Log.d(TAG, "setBillingListener()");
		mBillingListener = listener;
		if (mBillingManager != null)
		{
			mBillingManager.setBillingListener(listener);
		}
	}

	/**
	 * Returns false until billing has been initialized.
	 */
	public boolean isCatappultAppUpdateAvailable()
	{
		if (mBillingManager == null)
		{
			return false;
		}
		return mBillingManager.isCatappultAppUpdateAvailable();
	}

	public void launchCatappultAppUpdate()
	{
		if (mBillingManager == null)
		{
			return;
		}
		mBillingManager.launchCatappultAppUpdate();
	}

	/**
	 * Queues the runnable on the GL view's render thread. It is silently dropped if init has not
	 * yet created the view.
	 */
	@Override
	public void runOnGLThread(Runnable r)
	{
		if(mGLView != null)
		{
			mGLView.queueEvent(r);
		}
	}

	@Override
	public void runOnMainThread(Runnable r)
	{
		// Posts rather than running inline, even when already on the main thread.
		mMainThreadHandler.post(r);
	}

	/**
	 * Opens the store page for this package. If no app handles the market scheme,
	 * ActivityNotFoundException leads to the web address instead.
	 */
	public void LoginToGoogle()
	{
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				final String appPackageName = getPackageName();
				try {
					safedk_MEngineActivity_startActivity_75aa34ea43dd1203995eae34c431d414(MEngineActivity.this,
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					safedk_MEngineActivity_startActivity_75aa34ea43dd1203995eae34c431d414(MEngineActivity.this,
							new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
	}

	public boolean  isNotificationsEnable()
	{
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		return notificationManager.areNotificationsEnabled();
	}

	/**
	 * Immersive sticky mode lets the user swipe the bars in briefly. onCreate's visibility
	 * listener hides them again. From Android P on, the short-edges cutout mode is set on the
	 * window attributes.
	 */
	public void hideSystemUI()
	{
		this.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}


	//rotate
	public void ChangeOrientation()
	{
		// With auto-rotate on, either landscape direction follows the sensor. With it off, the
		// current rotation picks a fixed side: rotation 0 or 90 gives landscape, and 180 or 270
		// gives reverse landscape.
		hideSystemUI();

		if(android.provider.Settings.System.getInt(this.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			int orientation = this.getWindowManager().getDefaultDisplay().getRotation();

			if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}

	/**
	 * The Handler is created while the activity is being constructed, on the main thread, so
	 * onChange runs there.
	 */
	private ContentObserver rotationObserver = new ContentObserver(new Handler())
	{
		@Override
		public void onChange(boolean selfChange) {
			ChangeOrientation();
		}
	};

	//GameCeneter
	protected void GameCenterLoadAchievements()
	{
		// Like the other posting game-center methods, this does nothing unless
		// initializeGameCenter has run.
		mMainThreadHandler.post(() -> {
			if (mGameCenterHelper != null) mGameCenterHelper.showAchievements();
		});
	}

	protected void GameCenterAuthenticate()
	{
		mMainThreadHandler.post(() -> {
			if (mGameCenterHelper != null)
				mGameCenterHelper.startSignInIntent();
		});
	}

	/**
	 * A subclass must call this for the GameCenter methods to act. Until then the getters return
	 * false or empty strings.
	 */
	protected final void initializeGameCenter()
	{
		mGameCenterHelper = new MGameCenterHelper(this);
	}
	
	/**
	 * The getters run synchronously on the caller's thread, unlike the posting methods around
	 * them.
	 */
	protected boolean GameCenterIsPlayerAuthenticated()
	{
		return mGameCenterHelper != null ? mGameCenterHelper.isSignedIn() : false;
	}
	
	protected String GameCenterGetPlayerId()
	{
		return mGameCenterHelper != null ? mGameCenterHelper.getPlayerId() : "";
	}   

	protected String GameCenterGetIdToken()
	{
		return mGameCenterHelper != null ? mGameCenterHelper.getIdToken() : "";
	}

	protected String GameCenterGetServerAuthCode()
	{
		return mGameCenterHelper != null ? mGameCenterHelper.getServerAuthCode() : "";
	}

	protected void GameCenterSetPoint(final String sID, final int score)
	{
		mMainThreadHandler.post(() -> {
			if(mGameCenterHelper != null) mGameCenterHelper.reportLeaderboardScore(sID, score);
		});
	}

	protected void GameCenterShowLeaderboards(String lb)
	{
		mMainThreadHandler.post(() -> {
			if(mGameCenterHelper != null) mGameCenterHelper.showLeaderboard(lb);
		});
	}
    
	protected void GameCenterReportEventProgress(final String eventId, final int value)
	{
		mMainThreadHandler.post(() -> {
			if (mGameCenterHelper != null)
				mGameCenterHelper.reportEvent(eventId, value);
		});
	}
    
	protected void GameCenterReportAchievement(final String achievementId, final float value)
	{
		mMainThreadHandler.post(() -> {
			if (mGameCenterHelper != null)
				mGameCenterHelper.reportAchievmentsProgress(achievementId, value);
		});
	}    

	public void setPointerIcon(PointerIcon icon) {
		mGLView.setCustomPointerIcon(icon);
	}
    /**
     * ORs the flag into the edit text's default IME options. An earlier custom option is replaced,
     * and the defaults are kept.
     */
    public void setCustomImeOption(final int att)
    {
        mMainThreadHandler.post(() -> {
			if(editText != null)
			{
				int option = editText.mDefaultImeOptions;
				editText.setImeOptions(option | att);
			}
		});
    }

	/**
	 * ORs the flag into the current input type, so the flags from repeated calls add up.
	 * setInputType is the way to reset them.
	 */
	public void setAutocapitalizationType(final int att)
    {
        mMainThreadHandler.post(() -> {
			if(editText != null)
			{
				int type = editText.getInputType();
				editText.setInputType(type | att);
			}
		});
    }

    /**
     * Replaces the whole input type instead of adding to it.
     */
    public final void setInputType(final int att)
    {
        mMainThreadHandler.post(() -> {
			if(editText != null)
			{
				editText.setInputType(att);
			}
		});
    }

    public boolean isWindowedMode()
    {
		return isInMultiWindowMode();
    }

	public boolean isDesktopMode()
    {
        return false;
    }

    /**
     * True only when the keyboard is reported as shown and no hardware keyboard is exposed.
     */
    public final boolean isSoftKeyboardAvailable()
    {
        return getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO &&
                getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /**
     * onPreExecute shows a blocking progress dialog. doInBackground builds the ACTION_SEND intent
     * off the main thread and attaches an image if one can be copied. onPostExecute closes the
     * dialog and starts the chooser for result. The params are read in the order message, link,
     * path.
     */
    protected class ShareContent extends AsyncTask<String, Void, Intent>
    {
        String title = "Share using";
        public ShareContent setTitle(String title) {
            this.title=title;
            return this;
        }

        /**
         * Logs the call, ignores a null intent and otherwise starts the activity for result.
         */
        public static void safedk_MEngineActivity_startActivityForResult_e07fe06a5761f913754089774246d889(MEngineActivity activity, Intent intent, int requestCode)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmelia/mengine/lib/MEngineActivity;->startActivityForResult(Landroid/content/Intent;I)V");
            if (intent == null)
            {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        protected Intent doInBackground(String... params)
        {
            final String content = params[0];
            final String link = params[1];
            final String imgPath = params[2];

            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
				InputStream is;
				// A non-empty local path wins. Otherwise the link is downloaded, and any response
				// other than 200 counts as a failure.
				if (imgPath.isEmpty() == false) {
					FileInputStream input = new FileInputStream(imgPath);
					is = new BufferedInputStream(input);
				} else {
					URL url = new URL(link);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Downloading
						is = new BufferedInputStream(urlConnection.getInputStream());
					} else {
						throw new IOException("Connection fail");
					}
				}
				// Creates only the last folder level. The app's files folder already exists.
				File imgFilesDir = new File(getApplicationContext().getFilesDir(), "images");
				if (!imgFilesDir.exists()) {
					if(!imgFilesDir.mkdir()) {
						throw new IOException("Cannot create image folder");
					}
				}
				// Uses a fixed file name, so each share overwrites the previous image.
				File localImgFile = new File(imgFilesDir, "downloaded_image.png");
				FileOutputStream os = new FileOutputStream(localImgFile);
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = is.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				is.close();
				//set image content
				Uri uri = FileProvider.getUriForFile(getApplicationContext(), mShareAuthority, localImgFile);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				return intent;
                } catch (final IOException e) {
                    intent.setType("text/plain");
                }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result)
        {
            pDialog.dismiss();
			PendingIntent callback;
			// From Android S on, the callback must be mutable so the chooser can add the chosen
			// component to the broadcast intent it fires.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				callback = PendingIntent.getBroadcast(
						getApplicationContext(),
						SHARE_EXTENSION_REQUEST_CODE,
						new Intent(getApplicationContext(), MShareContentBroadcast.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
				);
			} else {
				callback = PendingIntent.getBroadcast(
						getApplicationContext(),
						SHARE_EXTENSION_REQUEST_CODE,
						new Intent(getApplicationContext(), MShareContentBroadcast.class),
						PendingIntent.FLAG_UPDATE_CURRENT
				);
			}
            Intent shareIntent = Intent.createChooser(result, title, callback.getIntentSender());
            safedk_MEngineActivity_startActivityForResult_e07fe06a5761f913754089774246d889(MEngineActivity.this, shareIntent, SHARE_EXTENSION_REQUEST_CODE);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(MEngineActivity.mContext);
            pDialog.setMessage("Share...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }
    /**
     * Shares a text and an optional image through the system chooser.
     *
     * @param title - title of the chooser
     * @param pmessage - text to share
     * @param pimageLink - address of an image to download, used when pimagePath is empty
     * @param pimagePath - path of a local image file
     */

    protected void ShareExtension(final String title, final String pmessage, final String pimageLink, final String pimagePath)
    {
        // Sets the FileProvider authority and clears the stored chosen component before sharing.
        // The task is then created and executed on the main thread, as AsyncTask requires.
        mShareAuthority = getPackageName() + ".fileprovider";
		SharedPreferences shareContent = getSharedPreferences("share_content_file", MODE_PRIVATE);
		SharedPreferences.Editor editor = shareContent.edit();
		editor.putString("share_chosen_component", "");
		editor.apply();
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				new ShareContent().setTitle(title).execute(pmessage,pimageLink,pimagePath);
			}
		});
    }

	/**
	 * Hook for subclasses. A null return means MBillingManager gets no logger.
	 */
	protected BillingLogger provideBillingLogger() {
		return null;
	}

	/**
	 * Never returns null: a missing map becomes a new empty HashMap, and a given map is returned
	 * unchanged.
	 */
	@Nonnull
	protected HashMap<String, String> processBillingOptions(@Nullable HashMap<String, String> options) {
	    if (options == null) {
	        return new HashMap<>();
        }
	    return options;
    }

	/**
	 * Each pattern alternates off and on times in milliseconds, starting with a 0 ms delay, and -1
	 * means no repeat. The three-pulse pattern is 20 ms on and 20 ms off, for 100 ms in total. An
	 * unknown type does nothing.
	 */
	public void vibrate(final int type)
	{
		final long[] pattern;
		switch (type)
		{
		case MDEVICE_VIBRATE_TYPE_DEFATULT:
			pattern = new long[] {0, 400};
			break;
		case MDEVICE_VIBRATE_TYPE_PEEK:
			pattern = new long[] {0, 10};
			break;
		case MDEVICE_VIBRATE_TYPE_POP:
			pattern = new long[] {0, 20};
			break;
		case MDEVICE_VIBRATE_TYPE_THREE_PULSES:
			pattern = new long[] {0, 20, 20, 20, 20, 20};
			break;
		default:
			pattern = null;
			break;
		}
	    
		if(pattern != null)
		{
			Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
				v.vibrate(VibrationEffect.createWaveform(pattern, -1));
			else
				v.vibrate(pattern, -1);
		}
	}
	
	/**
	 * Type codes accepted by vibrate. Any other value has no effect.
	 */
	private static final int MDEVICE_VIBRATE_TYPE_DEFATULT      = 0;
	private static final int MDEVICE_VIBRATE_TYPE_PEEK          = 1;
	private static final int MDEVICE_VIBRATE_TYPE_POP           = 2;
	private static final int MDEVICE_VIBRATE_TYPE_THREE_PULSES  = 3;

	/**
	 * Copies every launch extra into a JSON object and sends its string form to native code on the
	 * GL thread. An extra that JSONObject.put rejects is skipped, and the rest are still sent. An
	 * intent without extras sends nothing.
	 */
	private void sendStartIntentParameters(final Intent intent)
	{
		if (intent == null || intent.getExtras() == null)
		{
			return;
		}

		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			final JSONObject extras = new JSONObject();
			for (String key : bundle.keySet())
			{
				try
				{
					extras.put(key, bundle.get(key));
				}
				catch (JSONException e)
				{
					continue;
				}
			}

			runOnGLThread(() -> nativeSendStartIntentParameters(extras.toString()));
		}
	}
}
