/*
 * Connects the engine's native side to the Facebook Android SDK for login, sharing, game requests,
 * Graph queries and app-event logging. The first call to initialize creates one instance, which
 * holds the activity, a CallbackManager, the share and game-request dialogs and an events logger.
 * The static wrappers post work to the main thread through MEngineHelper and do nothing, or return
 * false, when no instance exists yet. Most outcomes are packed as a JSON array of a tag string
 * such as "Login", "Share" or "FriendsInfo" followed by a result object. FacebookMessage then
 * hands that array to nativeFacebookMessage on the GL thread. The host activity has to forward
 * onActivityResult so that the registered login, share and request callbacks can fire.
 */
package com.selmelia.mengine.lib;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequest.Callback;
import com.facebook.GraphRequest.GraphJSONObjectCallback;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFacebookManager
{
	static final String TAG = "MFacebookManager";
			
	/**
	 * Passed as the activity to every login, reauthorize and publish-permission flow, and used to
	 * build both dialogs.
	 */
	private Activity parentActivity;
	/**
	 * Set once by initialize. Every wrapper that needs instance state checks it for null first.
	 */
	private static MFacebookManager instance;
	/**
	 * Shared by the login, share and game-request callbacks. Activity results reach it only
	 * through onActivityResult and handleOnActivityResult.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private FacebookCallback<Sharer.Result> shareCallback;
	/**
	 * Holds the params of a Graph post that is waiting for the publish_actions permission. While
	 * it is non-null, login cancel and error are swallowed and login success retries the post
	 * instead of reporting "Login".
	 */
	private String graphPostRequest = null;
	private GameRequestDialog requestDialog;
	/**
	 * True only when the television branch of the constructor finds the client token. It then
	 * routes login, logout, reauthorize and publish-permission calls to DeviceLoginManager, and
	 * routes share through ShareApi instead of the dialog.
	 */
	private boolean isTVDevice = false;
	private AppEventsLogger mFBLogger;
	/**
	 * Written by share and reset to null by each of the three share callback outcomes.
	 */
	private String mShareContentLink = null;
	/**
	 * First element of every message sent by the shared login callback. ReauthorizeDataAccess
	 * switches it to "ReauthorizeDataAccess", and it keeps that value until a non-session login
	 * sets it back to "Login".
	 */
	private String loginCallBackStr = "Login";
	
	/**
	 * Static, so it can be set before initialize. Login only ever sets WEB_ONLY when this is true
	 * and never restores another behaviour, so clearing it later does not undo an earlier switch.
	 */
	private static boolean isWebOnlyLogin = false;

	/**
	 * Builds all SDK objects once and registers one callback per flow on the same callbackManager.
	 * isTVDevice is fixed here and decides which login manager receives the login callback.
	 */
	private MFacebookManager(Activity _parentActivity)
	{
		parentActivity = _parentActivity;
		
		mFBLogger = AppEventsLogger.newLogger(_parentActivity.getApplicationContext());

		UiModeManager uiModeManager = (UiModeManager) parentActivity.getApplicationContext().getSystemService(Context.UI_MODE_SERVICE);
		
		// Device login is used only when the UI mode is television and a facebook_client_token string
		// resource exists; a TV without that resource uses the regular LoginManager flows.
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

			// getIdentifier returns 0 when no string resource has that name, which keeps
			// isTVDevice false.
			int resFbClientTocken = parentActivity.getResources().getIdentifier("facebook_client_token", "string", parentActivity.getPackageName());
			
			if (resFbClientTocken != 0) {
				
				FacebookSdk.setClientToken(parentActivity.getResources().getString(resFbClientTocken));
				
				DeviceLoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
				isTVDevice = true;
			}
		}
		
		// Must exist before the registerCallback calls below, since all three flows attach to it.
		callbackManager = CallbackManager.Factory.create();

		// A single callback serves plain login, reauthorization and publish-permission requests.
		// The first two are told apart by loginCallBackStr, the third by graphPostRequest.
		final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>()
		{
			public void onCancel() 
			{
				// if there is a pending request we do not need to handle cancel callBack
				if( graphPostRequest != null )
				{
					// Clearing the stash drops the pending publish, so the next login attempt is
					// reported normally.
					graphPostRequest = null;
					return;
				}
			
				JSONArray resultArray = new JSONArray();

				resultArray.put(loginCallBackStr);

				JSONObject resultObject = new JSONObject();				
				
				putToJson( resultObject, "loginAnswer", false );
				putToJson( resultObject, "recoverySession", false );
				putToJson( resultObject, "canceled", true );

				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}

			public void onError(FacebookException error) 
			{
				// if there is a pending request we do not need to handle error callBack
				if( graphPostRequest != null )
				{
					graphPostRequest = null;
					return;
				}
								
				Log.e(TAG, error.getLocalizedMessage());
				
				JSONArray resultArray = new JSONArray();

				resultArray.put(loginCallBackStr);
				
				JSONObject resultObject = new JSONObject();				
				
				putToJson( resultObject, "loginAnswer", false );		
				putToJson( resultObject, "recoverySession", false );
				putToJson( resultObject, "canceled", false );

				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}

			// For a permission login started by publishWithGraph, the stashed params are posted
			// again through the wrapper. publishWithGraph clears graphPostRequest first, so the
			// stash is set again only if the permission is still missing.
			public void onSuccess(LoginResult loginResult) 
			{
				if (graphPostRequest != null) {
					FacebookPublishWithGraph(graphPostRequest);
				}
				else {
					JSONArray resultArray = new JSONArray();

					resultArray.put(loginCallBackStr);
					
					JSONObject resultObject = new JSONObject();

					putToJson(resultObject, "loginAnswer", true);
					putToJson(resultObject, "recoverySession", false);
					putToJson(resultObject, "canceled", false);
					
					// The accessToken key is added only when the SDK holds a token. Without one
					// the object carries just the three flags.
					if(AccessToken.getCurrentAccessToken() != null)
					{
						putToJson( resultObject, "accessToken", AccessToken.getCurrentAccessToken().getToken() );
					}
	
					resultArray.put(resultObject);
	
					FacebookMessage(resultArray.toString());
				}
			}
		};
		// The callback goes to only one manager, so login calls made through the other manager
		// would not reach it.
		if( isTVDevice )
		{
			DeviceLoginManager.getInstance().registerCallback(callbackManager, loginCallback );		
		}
		else
		{
			LoginManager.getInstance().registerCallback(callbackManager, loginCallback );		
		} 

		// Define the share callback
		shareCallback = new FacebookCallback<Sharer.Result> () 
		{
			public void onCancel() 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("Share");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", false );
				putToJson( resultObject, "canceled", true );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
				
				mShareContentLink = null;
			}

			public void onError(FacebookException error) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("Share");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", true );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());

				Log.e(TAG, error.getLocalizedMessage());
				
				mShareContentLink = null; 
			}

			public void onSuccess(Sharer.Result result) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("Share");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", false );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
				
				mShareContentLink = null;
			}
		};

		// Built from the same activity as the login flows, and consulted only on non-TV devices.
		shareDialog = new ShareDialog(parentActivity);
	
		
		shareDialog.registerCallback(callbackManager, shareCallback);

		requestDialog = new GameRequestDialog(parentActivity);
		
		// Results of requestDialog.show, tagged "SendRequest".
		FacebookCallback<GameRequestDialog.Result> sendRequestCallBack = new FacebookCallback<GameRequestDialog.Result>()
		{
			public void onCancel() {
				JSONArray resultArray = new JSONArray();

				resultArray.put("SendRequest");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", false );
				putToJson( resultObject, "canceled", true );				

				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}

			public void onError(FacebookException error) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("SendRequest");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", true );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());

				Log.e(TAG, error.getLocalizedMessage());
			}

			public void onSuccess(GameRequestDialog.Result result) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("SendRequest");
				
				JSONObject resultObject = new JSONObject();

				// A success without a request id is reported with the same fields as onCancel:
				// error false and canceled true.
				if( result.getRequestId() != null )
				{
					putToJson( resultObject, "error", false );
				}
				else
				{
					putToJson( resultObject, "error", false );
					putToJson( resultObject, "canceled", true );
				}
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}
		};
		
		requestDialog.registerCallback(callbackManager, sendRequestCallBack);	
	}

	// Static functions

	static public String FacebookCurrentAccessToken()
	{
		if( AccessToken.getCurrentAccessToken() != null )
		{
			return AccessToken.getCurrentAccessToken().getToken();
		}

		return "";
	}
	
	/**
	 * Like the other void wrappers, this only queues work on the main thread; the result arrives
	 * later through FacebookMessage.
	 */
	static public void FacebookDeleteRequest(final String requestID)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.deleteRequest(requestID);
			}
		} );
	}

	static public void FacebookGetAccountInfo(final String fields)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.getAccountInfo(fields);
			}
		} );
	}
	
	/**
	 * The params map is captured as is and read later on the main thread, so the caller should not
	 * change it after this call.
	 */
	static public void FacebookGetAccountInfo(final String urlRequest, final HashMap<String, String> params)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.getAccountInfo(urlRequest, params);
			}
		} );
	}
	
	static public void FacebookGetAllRequests(final String urlRequest)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.getAllRequests(urlRequest);
			}
		} );
	}

	/**
	 * A url containing "after_id" is used whole as the Graph path; any other url is split into a
	 * path and a fields value by getFriends.
	 */
	static public void FacebookGetFriends(final String url)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() {  public void run() { instance.getFriends(url); } } );
	}
	
	static public void FacebookGetFriends(final String graphPath, final HashMap<String, String> params)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() {  public void run() { instance.getFriends(graphPath, params); } } );
	}

	static public void FacebookGetInvitablesFriends(final String params)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.getInvitablesFriends(params);
			}
		} );
	}

	/**
	 * Runs on the caller's thread rather than the main thread, and returns false before
	 * initialize.
	 */
	static public boolean FacebookIsDataAccessExpired()
	{
		if( instance != null ) return instance.isDataAccessExpired();

		return false;
	}
	
	/**
	 * Same threading as FacebookIsDataAccessExpired: it runs on the caller's thread and returns
	 * false before initialize.
	 */
	static public boolean FacebookIsLogged()
	{
		if( instance != null ) return instance.isLogged();

		return false;
	}
	
	static public void FacebookLogAchievedLevel(final String level)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{ 
			public void run() 
			{ 
				instance.logAchievedLevel(level); 
			} 
		});
	}

	static public void FacebookLogAddToCart(final String contentType, final String content, final String currency)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.logAddToCart(contentType, content, currency);
			}
		} );
	}

	static public void FacebookLogAddToWishlist(final String contentType, final String content, final String currency)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable()
		{
			public void run()
			{
				instance.logAddToWishlist(contentType, content, currency);
			}
		} );
	}

	static public void FacebookLogCompletedTutorial(final String id)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.logCompletedTutorial(id); } } );
	}

	static public void FacebookLogEvent(final String event)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.logEvent(event); } } );
	}

	/**
	 * The float is widened to double before becoming a BigDecimal, so 0.99f is logged as
	 * 0.9900000095367432.
	 */
	static public void FacebookLogPurchase(final float value, final String currency)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.logPurchase(value, currency); } } );
	}

	static public void FacebookLogSpentCredits(final float count, final String type)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.logSpentCredits(count, type); } } );
	}

	/**
	 * With sessionOnly true, no login UI is shown; only the state of the current token is
	 * reported.
	 */
	static public void FacebookLogin(final String[] scopes, final boolean sessionOnly)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.login(scopes, sessionOnly); } } );
	}

	static public void FacebookLogout()
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.logout(); } } );
	}

	/**
	 * Has no instance check and forwards any string, including the plain "FB_DIALOG_SUCCESS" and
	 * "FB_DIALOG_ERROR" sent by publishWithGraph.
	 */
	static public void FacebookMessage(final String msg)
	{
		MEngineHelper.runOnGLThread( new Runnable() { public void run() { nativeFacebookMessage(msg); } } );
	}

	/**
	 * Also called from the login callback's onSuccess to resume a post that was waiting for
	 * permission.
	 */
	static public void FacebookPublishWithGraph(final String params)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.publishWithGraph(params); } } );
	}

	static public void FacebookReauthorizeDataAccess()
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.ReauthorizeDataAccess(); } } );
	}
	
	static public void FacebookSendRequest(final String params)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.sendRequest(params); } } );
	}

	/**
	 * Has no instance check, because it changes only a global SDK setting.
	 */
	static public void FacebookSetAutoLogAppEvents(boolean flag)
	{
		MEngineHelper.runOnMainThread( ()-> FacebookSdk.setAutoLogAppEventsEnabled(flag));
	}

	/**
	 * The outcome arrives through shareCallback on the dialog and ShareApi paths. If the dialog
	 * cannot show, no message is sent.
	 */
	static public void FacebookShare(final String contentLink)
	{
		if( instance != null ) MEngineHelper.runOnMainThread( new Runnable() { public void run() { instance.share(contentLink); } } );
	}

	/**
	 * Malformed input is logged and replaced by an empty object, so the key lookups that follow
	 * fall back to their defaults.
	 */
	static public JSONObject ParseJSONObject(String jsonString)
	{
		JSONObject result;
		
		try 
		{
			result = new JSONObject(jsonString);
		} 
		catch (JSONException e) 
		{
			Log.v(TAG, e.getLocalizedMessage());
			result = new JSONObject();
		}

		return result;
	}
	
	/**
	 * These overloads swallow JSONException, leaving the key absent. For the double overload this
	 * happens when the value is NaN or infinite.
	 */
	public static void putToJson(JSONObject jo, String name, boolean value)
	{
		try 
		{
			jo.put(name, value);
		} 
		catch (JSONException e) 
		{
			Log.v(TAG, e.getLocalizedMessage());
		}
	}	

	public static void putToJson(JSONObject jo, String name, double value)
	{
		try 
		{
			jo.put(name, value);
		} 
		catch (JSONException e) 
		{
			Log.v(TAG, e.getLocalizedMessage());
		}		
	}

	public static void putToJson(JSONObject jo, String name, String value)
	{
		try 
		{
			jo.put(name, value);
		} 
		catch (JSONException e) 
		{
			Log.v(TAG, e.getLocalizedMessage());
		}		
	}

	public static void putToJson(JSONObject jo, String name, JSONObject value)
	{
		try 
		{
			jo.put(name, value);
		} 
		catch (JSONException e) 
		{
			Log.v(TAG, e.getLocalizedMessage());
		} 
	}
	
	/**
	 * Returns false when the key is missing or its value cannot be read as a boolean.
	 */
	static public boolean getBooleanFromJSON( JSONObject jo, String name )
	{
		boolean res = false;

		try
		{
			res = jo.getBoolean(name);
		}
		catch( JSONException e )
		{
			Log.v( TAG, e.getLocalizedMessage() );
		}

		return res;
	}	
	/**
	 * Returns an empty String, not null, when the key is missing.
	 */
	static public Object getObjectFromJSON( JSONObject jo, String name )
	{
		Object res = new String("");

		try
		{
			res = jo.get(name);
		}
		catch( JSONException e )
		{
			Log.v( TAG, e.getLocalizedMessage() );
		}

		return res;
	}
	
	/**
	 * Returns 0 when the key is missing or its value cannot be read as an int.
	 */
	static public int getIntFromJSON( JSONObject jo, String name )
	{
		int res = 0;

		try
		{
			res = jo.getInt(name);
		}
		catch( JSONException e )
		{
			Log.v( TAG, e.getLocalizedMessage() );
		}

		return res;
	}

	/**
	 * Returns "" when the key is missing, so callers cannot tell a missing key from an empty
	 * value.
	 */
	static public String getStringFromJSON( JSONObject jo, String name )
	{
		String res = "";

		try
		{
			res = jo.getString(name);
		}
		catch( JSONException e )
		{
			Log.v( TAG, e.getLocalizedMessage() );
		}

		return res;
	}
			
	/**
	 * Lets the SDK match the request code to the login, share or request callback registered in
	 * the constructor.
	 */
	private void handleOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only the first call creates the instance; later calls with another activity are ignored.
	 */
	static public void initialize(Activity _parentActivity)
	{
		if (instance == null)
		{
			instance = new MFacebookManager(_parentActivity);
		}
	}

	/**
	 * False when there is no token at all, so only a present token with expired data access
	 * counts.
	 */
	private boolean isDataAccessExpired()
	{
		return ( AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().isDataAccessExpired() );
	}	
	
	/**
	 * Requires a token that is present and not expired.
	 */
	private boolean isLogged()
	{
		return( AccessToken.getCurrentAccessToken() != null && !( AccessToken.getCurrentAccessToken().isExpired() ) );
	}

	static private native void nativeFacebookMessage(String msg);

	/**
	 * Changes the tag before starting the flow, so the shared login callback reports the outcome
	 * as "ReauthorizeDataAccess" rather than "Login".
	 */
	private void ReauthorizeDataAccess()
	{
		loginCallBackStr = "ReauthorizeDataAccess";

		if( isTVDevice )
		{
			DeviceLoginManager.getInstance().reauthorizeDataAccess( parentActivity );
		}
		else
		{
			LoginManager.getInstance().reauthorizeDataAccess( parentActivity );
		}
	}

	/**
	 * Parameter keys are given as literal strings. Currency is passed as plain text and is not
	 * checked here.
	 */
	private void logAddToCart(String contentType, String content, String currency)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", contentType);
		parameters.putString("fb_content", content);
		parameters.putString("fb_currency", currency);
		mFBLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, parameters); 
	}

	private void logAddToWishlist(String contentType, String content, String currency)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", contentType);
		parameters.putString("fb_content", content);
		parameters.putString("fb_currency", currency);
		mFBLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, parameters); 
	}

	private void logAchievedLevel(String level)
	{
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
		
		mFBLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
	}

	private void logCompletedTutorial(String tutorialID)
	{
		Bundle parameters = new Bundle();
		parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, tutorialID);
		
		mFBLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
	}

	private void logEvent(String event)
	{
		mFBLogger.logEvent(event);
	}

	/**
	 * Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO 4217
	 * currency.
	 */
	private void logPurchase(float value, String currency)
	{
		mFBLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currency));
	}

	/**
	 * count becomes the event's value to sum. The content type is always "product" and type
	 * becomes the content id.
	 */
	private void logSpentCredits(float count, String type)
	{
		Bundle parameters = new Bundle();
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, type);
		
		mFBLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, count, parameters);
	}
	
	/**
	 * The session-only branch checks only that a token exists, not whether it has expired. It
	 * always uses the tag "Login" and omits the "canceled" key.
	 */
	private void login(String[] scopes, boolean sessionOnly)
	{
		if( sessionOnly )
		{		
			if(AccessToken.getCurrentAccessToken() == null)
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("Login");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "loginAnswer", false );
				putToJson( resultObject, "recoverySession", true );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}
			else
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("Login");
				
				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "loginAnswer", true );
				putToJson( resultObject, "recoverySession", true );
				putToJson( resultObject, "accessToken", AccessToken.getCurrentAccessToken().getToken() );
				
				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
			}
		}
		else
		{
			// Resets the tag that ReauthorizeDataAccess may have changed, so this login's outcome
			// is reported as "Login".
			loginCallBackStr = "Login";
		
			if( isTVDevice )
			{
				DeviceLoginManager.getInstance().logInWithReadPermissions( parentActivity, Arrays.asList(scopes) );
			}
			else
			{
				if(isWebOnlyLogin) {
					LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
				}
				LoginManager.getInstance().logInWithReadPermissions( parentActivity, Arrays.asList(scopes) );
			}
		}
	}
	
	/**
	 * No message is sent; callers learn the new state from FacebookIsLogged.
	 */
	private void logout()
	{
		if( isTVDevice )
		{
			DeviceLoginManager.getInstance().logOut();
		} 
		else
		{
			LoginManager.getInstance().logOut(); 
		}
	}

	/**
	 * The host activity has to call this from its own onActivityResult, or none of the registered
	 * callbacks will fire.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( instance != null ) instance.handleOnActivityResult(requestCode, resultCode, data);
	}
		
	/**
	 * Posts params, a JSON object string, to me/feed when it can. Otherwise it stashes them and
	 * requests publish_actions, and the login callback re-enters here once that succeeds.
	 */
	private void publishWithGraph(final String params)
	{
		// Cleared at entry so that a resumed call starts clean, and so that login callbacks are
		// swallowed only while a permission request is actually pending.
		graphPostRequest = null;
		
		// The post goes ahead when there is no token or the token already holds publish_actions;
		// only a token lacking that permission takes the permission path.
		if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) 
		{
			JSONObject graphParams = ParseJSONObject(params);
			
			GraphRequest postRequest = GraphRequest.newPostRequest( AccessToken.getCurrentAccessToken(),
																    "me/feed",
																    graphParams, 
																    new Callback() 
																    {
				public void onCompleted(GraphResponse response) 
				{
					if ( response.getError() != null ) 
					{
						// These replies are bare strings rather than the tagged JSON arrays the
						// other flows send.
						FacebookMessage("FB_DIALOG_ERROR");
						Log.e(TAG, "PublishWithGraph ERROR: " + response.getError().getErrorMessage());
					}
					else
					{
						FacebookMessage("FB_DIALOG_SUCCESS");
					}
				}
			});
		
			postRequest.executeAsync();	
		}
		else
		{
			// Set before the login starts, so the callback can recognise this permission login.
			graphPostRequest = params;

			if( isTVDevice )
			{
				DeviceLoginManager.getInstance().logInWithPublishPermissions( parentActivity, Arrays.asList("publish_actions") );
			}
			else
			{
				LoginManager.getInstance().logInWithPublishPermissions( parentActivity, Arrays.asList("publish_actions") );
			}
		} 
	}

	/**
	 * On TV, sharing goes straight through ShareApi. Elsewhere it uses the dialog, and only when
	 * ShareDialog.canShow allows it.
	 */
	private void share(String contentLink)
	{
		mShareContentLink = contentLink;
		
		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentLink)).build();

		if( isTVDevice )
		{
			// Same permission test as publishWithGraph, but nothing is stashed, so a granted login
			// is reported through the login callback and the share is not repeated here.
			if( AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions") )
			{
				 ShareApi.share(content, shareCallback);
			}
			else
			{
				if( isTVDevice )
				{
					DeviceLoginManager.getInstance().logInWithPublishPermissions( parentActivity, Arrays.asList("publish_actions") );
				}
				else
				{
					LoginManager.getInstance().logInWithPublishPermissions( parentActivity, Arrays.asList("publish_actions") );
				}
			}
		}
		else if ( ShareDialog.canShow(ShareLinkContent.class) )
		{
			shareDialog.show(content);
		} 
	}
	
	/**
	 * Splits a url such as "me/invitable_friends?fields=id,name" into the path
	 * "me/invitable_friends" and the fields "id,name". Without a "?" the substring call throws
	 * StringIndexOutOfBoundsException.
	 */
	private void getInvitablesFriends(String url) 
	{
		String addr = url.substring(0, url.indexOf("?"));
		String field = url.substring(url.indexOf("=") + 1, url.length());

		GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), addr, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("InvitableFriends");

				try
				{
					if ( response.getError() != null ) 
					{
						resultArray.put( new JSONObject().put("error", true) );
					}
					else
					{
						// On success the Graph response is forwarded untouched, with no "error"
						// key, unlike FriendsInfo and AccountInfo.
						resultArray.put( response.getJSONObject() );
					}
				}
				catch(JSONException e) 
				{
					Log.v(TAG, e.getLocalizedMessage());
				}
				
				FacebookMessage(resultArray.toString());
			}
		});
		
		Bundle params = new Bundle();
		params.putString("fields", field);
		request.setParameters(params);

		request.executeAsync();
	}
	
	/**
	 * For "me/friends?fields=id,name" the path is "me/friends" and fields is "id,name". A url
	 * containing "after_id" is sent whole with no extra parameters.
	 */
	private void getFriends(String url)
	{
		HashMap<String, String> addParams = new HashMap<String, String>();
		String graphPath = url;

		if( !url.contains("after_id") )
		{
			graphPath = url.substring(0, url.indexOf("?"));
			String fields = url.substring(url.indexOf("=") + 1, url.length());

			addParams.put("fields", fields);
		}
		
		getFriends(graphPath, addParams);
	}

	/**
	 * With an empty map, the request keeps whatever parameters the path itself carries.
	 */
	private void getFriends(String graphPath, HashMap<String, String> addParams)
	{
		GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), graphPath, new Callback()
		{
			public void onCompleted(GraphResponse response)
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("FriendsInfo");
				
				try
				{
					if ( response.getError() != null ) 
					{
						resultArray.put( new JSONObject().put("error", true) );
					}
					else
					{
						JSONObject object = response.getJSONObject();

						// Adds "error":false to the response object, so success and failure
						// messages share a key.
						object.put("error", false);

						resultArray.put(object);
					}
				}
				catch (JSONException e)
				{
					Log.v(TAG, e.getLocalizedMessage());
				}
				
				FacebookMessage(resultArray.toString());
			}
		});

		if( !addParams.isEmpty() )
		{
			Bundle bundle = getBundleParameters(addParams);
			request.setParameters(bundle);
		}

		request.executeAsync();
	}
	
	/**
	 * Takes the text after the first "=" as the fields value, so "me?fields=id,email" gives
	 * "id,email". Without an "=" the map stays empty.
	 */
	private void getAccountInfo(final String fields)
	{
		HashMap<String, String> addParams = new HashMap<String, String>();
		
		int start = fields.indexOf("=");
		
		if( start >= 0 )
		{
			addParams.put("fields", fields.substring( start + 1, fields.length() ));
		}

		getAccountInfo(fields, addParams);
	}
	
	/**
	 * Builds a newMeRequest, so the query always targets the current user. addParams supplies its
	 * query parameters.
	 */
	private void getAccountInfo(final String graphPath, final HashMap<String, String> addParams)
	{
		GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken(),
							   						  	  new GraphJSONObjectCallback()
											              {
                                  							@Override
                                  							public void onCompleted(JSONObject object, GraphResponse response)
												  	  	  	{
		                                  						JSONArray resultArray = new JSONArray();

		                                  						resultArray.put("AccountInfo");
		                                  						
																try
				                                  				{
                                  									if ( response.getError() != null ) 
                                  									{
                                  										resultArray.put( new JSONObject().put("error", true) );
                                  									}
                                  									else
                                  									{
                                  										// Adds "error":false to the returned object,
                                  										// matching the FriendsInfo format.
                                  										object.put("error", false);
			                                  							resultArray.put(object);
                                  									}
																}
																catch (JSONException e)
																{
																	Log.v(TAG, e.getLocalizedMessage());
																}

                                  								FacebookMessage(resultArray.toString());
												  	  	  	}
				  		                              	  });
		
		// Even an empty map replaces the request's parameters here, unlike getFriends, which skips
		// setParameters in that case.
		Bundle params = getBundleParameters(addParams);
		request.setParameters(params);
		request.executeAsync();
	}
	
	/**
	 * Copies each entry into the bundle as a string. Keys and values are not checked.
	 */
	private Bundle getBundleParameters(final HashMap<String, String> params)
	{
		Bundle bundle = new Bundle();

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		
		while( it.hasNext() )
		{
			Map.Entry<String, String> pairs = it.next();
			bundle.putString(pairs.getKey(), pairs.getValue());
		}

		return bundle;
	}
	
	/**
	 * An empty urlRequest reads the current user's requests and tags the result with owner "me".
	 * Any other value is used as the Graph path.
	 */
	private void getAllRequests( final String urlRequest)
	{
		if( urlRequest.isEmpty() )
		{
			GraphRequest request = GraphRequest.newGraphPathRequest( AccessToken.getCurrentAccessToken(),
		                                                             "me/apprequests",
		                                                             new Callback()
																	 {
                                     									  public void onCompleted(GraphResponse response)
																 	      {
                                     	                                       JSONArray resultArray = new JSONArray();
																		   
                                     		                                   resultArray.put("Requests");

                                     		                                   try
                                     		                                   {
                                     		                                	   if ( response.getError() != null ) 
                                                                                   {
                                     		                                		   resultArray.put( new JSONObject().put("error", true) );
                                                                                   }
                                     		                                	   else
			                                     							   {
			                                     								   JSONObject jo = response.getJSONObject();
			                                     								   jo.put("owner", "me");
			                                         								   resultArray.put(jo);
			                                     							   }
																			} 
                                     		                                catch (JSONException e)
                                     		                                {
                                     		                                	Log.v(TAG, e.getLocalizedMessage());
                                     		                                }
                                     		                                
                                     		                                FacebookMessage(resultArray.toString());
                                             	                       }
	                                                                });
                                                                
            request.executeAsync();
		}
		else 
		{
			// The owner is the text before "/apprequests", so "12345/apprequests" gives "12345".
			// If that segment is missing, indexOf returns -1 and substring throws.
			final String whom = urlRequest.substring(0, urlRequest.indexOf("/apprequests"));
			
			GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), urlRequest, new Callback() 
			{
				public void onCompleted(GraphResponse response) 
				{
					JSONArray resultArray = new JSONArray();
					
					resultArray.put("Requests");

					try 
					{
						if (response.getError() != null) 
						{
							resultArray.put( new JSONObject().put("error", true) );
						} 
						else 
						{
							JSONObject jo = response.getJSONObject();
							jo.put("owner", whom);
							resultArray.put(jo);
						}
					} 
					catch (JSONException e) 
					{
						Log.v(TAG, e.getLocalizedMessage());
					}
					
					FacebookMessage(resultArray.toString());
				}
			});
			
			request.executeAsync();
		}
	}
	
	/**
	 * Deletes the Graph object with that id and reports only an error flag, tagged
	 * "DeleteRequest".
	 */
	private void deleteRequest(final String requestID)
	{
		GraphRequest request = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), requestID, new Callback() 
		{
			public void onCompleted(GraphResponse response) 
			{
				JSONArray resultArray = new JSONArray();

				resultArray.put("DeleteRequest");

				JSONObject resultObject = new JSONObject();
								
				if ( response.getError() != null ) 
				{
					putToJson( resultObject, "error", true );
				}
				else 
				{
					putToJson( resultObject, "error", false );
				}
				
				resultArray.put(resultObject);
				
				FacebookMessage(resultArray.toString());
			}
		});
		
		request.executeAsync();
	}

	/**
	 * Reads Title, Message, comma-separated Recipients, Method, objectId and an optional data
	 * value from a JSON string. An absent Recipients key gives a one-element list holding "".
	 */
	private void sendRequest(final String params)
	{
		JSONObject json = ParseJSONObject(params);
		
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		builder.setTitle( getStringFromJSON(json, "Title") );
		builder.setMessage( getStringFromJSON(json, "Message") );
		builder.setRecipients( Arrays.asList( getStringFromJSON(json, "Recipients").split(",") ));

		// Any Method other than "invite", in any letter case, is upper-cased into an ActionType:
		// "askfor" becomes ASKFOR. An unknown or empty name makes valueOf throw
		// IllegalArgumentException.
		if( !getStringFromJSON(json, "Method").equalsIgnoreCase("invite") ) 
		{
			GameRequestContent.ActionType actionType = GameRequestContent.ActionType.valueOf( getStringFromJSON(json, "Method").toUpperCase() );
			builder.setActionType(actionType);
		
			// SEND and ASKFOR need an objectId. Other action types go ahead without one.
			if( !getStringFromJSON(json, "objectId").equals("") )
			{
				builder.setObjectId( getStringFromJSON(json, "objectId") );
			}
			else if( actionType == GameRequestContent.ActionType.SEND || actionType == GameRequestContent.ActionType.ASKFOR)
			{
				Log.d(TAG, "SendRequest error: objectId need for SEND and ASKFOR actionType");

				JSONArray resultArray = new JSONArray();
			
				resultArray.put("SendRequest");

				JSONObject resultObject = new JSONObject();				

				putToJson( resultObject, "error", true );

				resultArray.put(resultObject);
				FacebookMessage(resultArray.toString());
				
				return;
			}
		}

		// Checked with has() because getStringFromJSON cannot tell a missing key from an empty
		// one.
		if( json.has("data") )
		{
			builder.setData( getStringFromJSON(json, "data") );
		}
	
		GameRequestContent content = builder.build();
		
		// The outcome is reported later by sendRequestCallBack through callbackManager.
		requestDialog.show(content);
	}

	/**
	 * Read only by later non-TV logins.
	 */
	public static void setIsWebOnlyLogin(boolean isWebOnly)
	{
		isWebOnlyLogin = isWebOnly;
	}
	
}
