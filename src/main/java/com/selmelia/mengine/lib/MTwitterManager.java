/*
 * Manages one Twitter session for an Android activity through twitter4j. A static facade forwards
 * calls to a single instance created by initialize, and it posts login and status updates onto the
 * main thread. Login fetches an OAuth request token in the background and opens MTwitterActivity
 * with the authentication URL. When that activity returns, onActivityResult exchanges the verifier
 * for an access token, which is stored with the user's name in private shared preferences. Status
 * updates rebuild a client from those stored tokens, attach an image when its URL answers 200, and
 * report the outcome through registered callbacks.
 */
package com.selmelia.mengine.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class MTwitterManager
{
	/**
	 * Used to start the web view activity and later to recognise its result in
	 * handleActivityResult.
	 */
	public static final int WEBVIEW_REQUEST_CODE = 113;
	/**
	 * Both methods are invoked from AsyncTask onPostExecute, so they run on the main thread.
	 */
	public interface MTwitterCallback
	{
		void onSuccess();
		void onFailed();
	}

	private static final String TAG = "MTwitterManager";
	/**
	 * Set only when all four string resources are non-empty; handleActivityResult ignores results
	 * while it is false, though login and updateStatus do not check it.
	 */
	static private boolean isInitialized = false;
	
	// Preference Constants
	static private final String PREF_NAME = "mtwitter_manager_pref";
	/**
	 * Keys in the "mtwitter_manager_pref" file: the login flag is what isLogged and login read,
	 * and the token pair is what updateTwitterStatus uses to rebuild its client.
	 */
	static private final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static private final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static private final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	static private final String PREF_USER_NAME = "twitter_user_name";
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	private String oAuthVerifierKey = null;
	private Activity parentActivity = null; 

	/**
	 * Fetched once by getRequestToken and reused on later calls; saveAuthenticationInfo reads it
	 * to exchange the verifier.
	 */
	static private RequestToken requestToken;
	static private SharedPreferences mSharedPreferences;
	/**
	 * Built by login with consumer credentials only; the request token fetch, the token exchange
	 * and the showUser lookup all use it, so they depend on login having run first.
	 */
	static private Twitter twitter;
		
	private MTwitterCallback loginCallback = null;
	private MTwitterCallback updateStatusCallback = null;
	
	/**
	 * Shared by loginToTwitter and saveAuthenticationInfo, each of which replaces it in
	 * onPreExecute and dismisses it in onPostExecute.
	 */
	private ProgressDialog pDialog;
	
	private static MTwitterManager instance;
	
	/**
	 * The activity is kept for resource lookups, progress dialogs and starting the web view.
	 */
	private MTwitterManager(Activity activity){
		parentActivity = activity;
		
		initTwitterConfigs();
		mSharedPreferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns "" before initialize, or when no name has been stored.
	 */
	public static String TwitterGetUserName(){
		if(instance != null){
			return instance.getUserName();
		}else{
			return "";
		}
	}
	
	public static boolean TwitterIsLogged(){
		if(instance != null){
			return instance.isLogged();
		}else{
			return false;
		}
	}
	
	/**
	 * Hops to the main thread because AsyncTask.execute and the dialog shown in onPreExecute need
	 * it; does nothing before initialize.
	 */
	public static void TwitterLogin(){
		if(instance != null){
			MEngineHelper.runOnMainThread(new Runnable(){

				@Override
				public void run() {
					instance.login();
				}
			});
		}
	}
	
	public static void TwitterUpdateStatus(final String newStatus, final String imgUrl){
		if(instance != null){
			MEngineHelper.runOnMainThread(new Runnable(){

				@Override
				public void run() {
					instance.updateStatus(newStatus, imgUrl);
				}
			});
		}
	}
	
	/**
	 * A missing resource has identifier 0 and yields "" instead of throwing, which
	 * initTwitterConfigs then treats as not configured.
	 */
	private String getStringResByName(String name){
		int resId = parentActivity.getResources().getIdentifier(name, "string", parentActivity.getPackageName());
		return resId != 0 ? parentActivity.getResources().getString(resId) : "";
	}
	
	private void initTwitterConfigs(){
		consumerKey = getStringResByName("twitter_consumer_key");
		consumerSecret = getStringResByName("twitter_consumer_secret");
		callbackUrl = getStringResByName("twitter_callback");
		oAuthVerifierKey = getStringResByName("twitter_oauth_verifier");
		
		// All four values must be non-empty; for example, a missing twitter_callback resource
		// leaves isInitialized false and logs the error.
		if(!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)
		   && !TextUtils.isEmpty(callbackUrl) && !TextUtils.isEmpty(oAuthVerifierKey))
		{
			isInitialized = true;
		}
		else
		{
			Log.e(TAG, "Init failed: consumer parameters not found");
		}
	}
	
	/**
	 * Only the first call creates the instance, so later calls with another activity are ignored
	 * and the first activity stays the parent.
	 */
	public static void initialize(Activity activity){
		if(instance == null){
			instance = new MTwitterManager(activity);
		}
	}

	/**
	 * The host activity must forward its results here so that the web view result reaches the
	 * token exchange.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if(instance != null){
			instance.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Registration made before initialize is silently dropped.
	 */
	public static void registerLoginCallback(MTwitterCallback callback){
		if(instance != null){
			instance.loginCallback = callback;
		}
	}
	
	public static void registerUpdateStatusCallback(MTwitterCallback callback){
		if(instance != null){
			instance.updateStatusCallback = callback;
		}
	}
	
	/**
	 * Returns true only after the token, the secret, the login flag and the user name have been
	 * written together.
	 */
	private boolean saveTwitterInfo(AccessToken accessToken) {
		
		long userID = accessToken.getUserId();
		try {
			// This network lookup runs on the background thread of saveAuthenticationInfo.
			// Preferences are written only if it succeeds; on TwitterException nothing is stored
			// and false is returned.
			User user = twitter.showUser(userID);

			String name = user.getName();

			/* Storing oAuth tokens to shared preferences */
			Editor e = mSharedPreferences.edit();
			e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
			e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
			e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
			e.putString(PREF_USER_NAME, name);
			// commit writes synchronously, which here happens on the background thread.
			e.commit(); 
			return true;
		} catch (TwitterException e1) {
			e1.printStackTrace();
		}
		return false;
	}	
	
	/**
	 * On TwitterException the stack trace is printed and null is returned, leaving the cache empty
	 * so the next call retries.
	 */
	public RequestToken getRequestToken(){
		if(requestToken == null){
			try {
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		
		return requestToken;
	}
	
	public String getUserName(){
		return mSharedPreferences.getString(PREF_USER_NAME,"");
	}
	
	/**
	 * Only RESULT_OK with code 113 starts the exchange; cancelled or other results return without
	 * calling loginCallback.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		if (!isInitialized)
			return;

		if (requestCode == WEBVIEW_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The verifier is read under the extra key named by the twitter_oauth_verifier
				// resource.
				Bundle bundle = data.getExtras();
				// Get the result of the operation from the activity result.
				String verifier = bundle.getString(oAuthVerifierKey);
				/*
				 * Getting oAuth authentication token
				 */
				new saveAuthenticationInfo().execute(verifier);
			}	
		}
	}
	
	public boolean isLogged(){
		/* Check if already logged in with twitter */
		return mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}
	
	/**
	 * When the stored flag is already set, no network call is made and the callback succeeds at
	 * once.
	 */
	public void login(){
		/* Check if already logged in with twitter */
		if(!mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false)){
			
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);

			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
		
			new loginToTwitter().execute();
		}else{
			if(loginCallback != null){
				loginCallback.onSuccess();
			}
		}
	}
	
	/**
	 * Reads its tokens from the preferences written by saveTwitterInfo, so a prior login supplies
	 * the credentials.
	 */
	public void updateStatus(String newStatus, String imgUrl){
		new updateTwitterStatus().execute(newStatus, imgUrl);
	}
	
	// Class definitions
	class loginToTwitter extends AsyncTask<Void, Void, RequestToken> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(parentActivity);
			pDialog.setMessage("Login to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected RequestToken doInBackground(Void... params) {
			// getRequestToken performs a network request, so it runs here off the main thread.
			return getRequestToken();
		}

		@Override
		protected void onPostExecute(RequestToken token) {
			pDialog.dismiss();
			
			// A null token means the request token could not be fetched.
			if (token == null) {
				// error while getting request token
				if(loginCallback != null){
					loginCallback.onFailed();
				}
				return;
			}
			
			/* To web view activity */
			Intent intent = new Intent(parentActivity, MTwitterActivity.class);
			intent.putExtra(MTwitterActivity.EXTRA_URL,
					token.getAuthenticationURL());
			 // The result returns through onActivityResult with WEBVIEW_REQUEST_CODE, which starts
			 // saveAuthenticationInfo.
			 safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
					parentActivity,intent, WEBVIEW_REQUEST_CODE);
		}
	}

	class saveAuthenticationInfo extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(parentActivity);
			pDialog.setMessage("Login to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			Boolean ret = false;

			String verifier = args[0];
			try {
				// requestToken is set only after a successful loginToTwitter, and verifier is null
				// when the result carried no such extra.
				if (verifier == null || requestToken == null){
					Log.e(MTwitterManager.TAG, "Twitter Login Failed: verifier or requestToken is uninitialized");
					return false;
				}
			
				// Getting oAuth authentication token
				AccessToken accessToken = twitter.getOAuthAccessToken(
						requestToken, verifier);

				// Saving access token to shared preferences for later tweets
				ret = saveTwitterInfo(accessToken);
			} catch (TwitterException e) {
				Log.e(MTwitterManager.TAG,
						"Twitter Login Failed: " + e.getMessage());
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean loginStatus) {

			pDialog.dismiss();
			if(loginCallback != null){

				// doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
				if (loginStatus) {
					loginCallback.onSuccess();
				} else {
					loginCallback.onFailed();
				}
			}
		}
	}
	
	class updateTwitterStatus extends AsyncTask<String, String, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			String status = args[0];
			String imgUrl = args[1];
			// ret starts true and only the catch sets it to false, so any exception from the URL,
			// the connection or the post reports failure.
			boolean ret = true;
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// Access Token
				String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				// This local client shadows the static field, so each post is built from stored
				// tokens and is independent of login's client.
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				StatusUpdate statusUpdate = new StatusUpdate(status);
				InputStream is = null;
				
				URL url = new URL(imgUrl);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				// On any other response code the status is posted without media; a malformed or
				// unreachable URL throws instead and aborts the post.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					is = new BufferedInputStream(urlConn.getInputStream());
					// The stream is handed to the StatusUpdate and closed only after updateStatus
					// returns.
					statusUpdate.setMedia("image.png", is);
				}
			    
				// tweets the status
				twitter.updateStatus(statusUpdate);
				if(is != null){
					is.close();
				}
			} catch (Exception e) {
				ret = false;
				Log.d(MTwitterManager.TAG, "Failed to post:" + e.getMessage());
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean updateStatus) {
			// Nothing is reported when no callback is registered.
			if(updateStatusCallback != null){
				if (updateStatus) {
					updateStatusCallback.onSuccess();
				} else {
					updateStatusCallback.onFailed();
				}
			}
		}
	}

    /**
     * Logs the call, returns without launching when the intent is null, and otherwise starts the
     * activity for a result.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
            Activity activity,Intent intent, int requestCode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null){
            return;
        }
        activity.startActivityForResult(intent, requestCode);
 	}

}
