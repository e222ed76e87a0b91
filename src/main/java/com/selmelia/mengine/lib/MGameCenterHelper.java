/*
 * Wraps Google Sign-In and the Play Games clients for one Activity and reports each login outcome
 * to the native engine. The constructor builds the sign-in options, adding a server auth code, an
 * ID token and the profile scope when the manifest supplies a web client id, and it starts a
 * silent sign-in when an account is already cached. Interactive sign-in (startSignInIntent, then
 * handleOnActivityResult) and silent sign-in both end in onConnected. onConnected creates the Play
 * Games clients, fetches the player id and posts a success callback on the GL thread. Failure
 * paths go through signOut to onDisconnected, which posts an error callback, and the show and
 * report methods do nothing while their client is still null.
 */
package com.selmelia.mengine.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

public class MGameCenterHelper {

    /**
     * Request codes for the screens started here; handleOnActivityResult uses them to tell which
     * screen returned.
     */
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_ACHIEVEMENTS = 5001;
    private final static int RC_LEADERBOARDS = 5002;

	/**
	 * Status values passed to the native login callback.
	 */
	private final static int GAMECENTER_SUCCES = 0;
	private final static int GAMECENTER_ERROR = 1;

	private Activity mMainActivity;
	/**
	 * Stays empty until the current player id has been fetched; onDisconnected does not reset it.
	 */
	private String mPlayerId = "";
	private String mServerAuthCode = "";
	private String mIdToken = "";


	/**
	 * Null until onConnected creates them; the show and report methods test for null before each
	 * use.
	 */
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;
	private EventsClient mEventsClient;
	private PlayersClient mPlayersClient;
	private GamesSignInClient mGamesClient;
	 
	private GoogleSignInClient mGoogleSignInClient;

	public MGameCenterHelper(Activity mainActivity) {
		mMainActivity = mainActivity;

		// Get a GoogleSignInClient object
		GoogleSignInOptions.Builder googleSignInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		try {
			// Reads the application meta-data to find an optional web client id.
			ApplicationInfo ai = mMainActivity.getPackageManager().getApplicationInfo(mMainActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			String webClientId = bundle.getString("MGAMECENTER_WEBCLIENT_ID");
			// With no usable id, plain games sign-in is used, so the account yields no auth code
			// or token and the getters return "".
			if (webClientId != null && !webClientId.isEmpty()) {
				googleSignInOptionsBuilder.requestServerAuthCode(webClientId);
				googleSignInOptionsBuilder.requestIdToken(webClientId);
				googleSignInOptionsBuilder.requestScopes(new Scope("profile"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Webclient id not found, nothing we can do
		}
		mGoogleSignInClient = GoogleSignIn.getClient(mMainActivity, googleSignInOptionsBuilder.build());

		// Check if signed in, if not, try to silent login
        if (isSignedIn()) {
            signInSilently();
        }
	}

	/**
	 * Logs the call through Logger, then forwards to startActivityForResult; a null intent is
	 * dropped, so no activity result will arrive for that request.
	 */
	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
			int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public void startSignInIntent() {
		safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
				mMainActivity,
                mGoogleSignInClient.getSignInIntent(),
                RC_SIGN_IN
        );
	}

	public void signOut() {
		// Whether or not sign-out succeeds, onDisconnected runs, so the native side receives the
		// error callback.
		mGoogleSignInClient.signOut().addOnCompleteListener(mMainActivity,
				task -> onDisconnected());
	}

	/**
	 * Must be forwarded from the Activity's onActivityResult; only sign-in results and reconnect
	 * failures from the achievements or leaderboards screens are acted on.
	 */
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			// The account is checked as well, because a successful result can still carry no
			// account.
			if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
				mServerAuthCode = result.getSignInAccount().getServerAuthCode();
				mIdToken = result.getSignInAccount().getIdToken();
				onConnected(result.getSignInAccount());
			} else {
				// Could not get sign in account, disconnect everything.
				signOut();
			}
		} else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			// A reconnect-required result from either Play Games screen means access to the
			// player's data was lost, so the whole session is dropped.
			if (requestCode == RC_ACHIEVEMENTS || requestCode == RC_LEADERBOARDS) {
				// Failed to get access to the current players data, disconnect everything.
				signOut();
			}
		}
	}
    
    public String getServerAuthCode() {
        // The account returns a null auth code when no web client id was requested, so callers get
        // "" instead.
        if (mServerAuthCode == null) {
            return "";
        } else {
            return mServerAuthCode;
        }
    }
    
    public String getIdToken() {
        if (mIdToken == null) {
            return "";
        } else {
            return mIdToken;
        }
    }

	public boolean isSignedIn() {
		// Only checks for a cached account, not whether onConnected has created the clients.
		return (GoogleSignIn.getLastSignedInAccount(mMainActivity) != null);
	}

	public String getPlayerId() {
        return mPlayerId;
    }


	private void signInSilently() {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(mMainActivity,
			task -> {
				// A failed task or an empty result counts as not authenticated.
				boolean isAuthenticated = task.isSuccessful() && task.getResult() != null;
				if (isAuthenticated) {
					GoogleSignInAccount signInAccount = task.getResult();
					mServerAuthCode = signInAccount.getServerAuthCode();
					mIdToken = signInAccount.getIdToken();
					onConnected(signInAccount);
				} else {
					  // Could not silent sign in, disconnect everything.
					signOut();
			  }
            }
		);
    }


	public void showAchievements() {
		// Achievements are shown only after onConnected; the result comes back under
		// RC_ACHIEVEMENTS.
		if (mAchievementsClient != null) {
			Task<android.content.Intent> task = mAchievementsClient.getAchievementsIntent();
			task.addOnSuccessListener(
				new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mMainActivity, intent, RC_ACHIEVEMENTS);
					}
				}
			);
        }
	}

	public void showLeaderboard(String id) {
		if (mLeaderboardsClient != null) {
			// The leaderboard screen opens only after onConnected, and its result comes back under
			// RC_LEADERBOARDS.
			Task<android.content.Intent> task = mLeaderboardsClient.getLeaderboardIntent(id);
			task.addOnSuccessListener(
				new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mMainActivity, intent, RC_LEADERBOARDS);
					}
				}
			);
        }
	}

	public void reportAchievmentsProgress(String id, float progress) {
        if (!isSignedIn()) {
            return;
        }

		if (mAchievementsClient != null) {
			// Progress only triggers an unlock; nothing incremental is reported. For example, 50
			// does nothing and 100 unlocks the achievement.
			if (progress > 99.99f) {
				mAchievementsClient.unlock(id);
			}
		}
	}

	public void reportLeaderboardScore(String id, long score) {
        if (!isSignedIn()) {
            return;
        }

		if (mLeaderboardsClient != null) {
			// The returned task is not observed, so a failed submission is not reported.
			mLeaderboardsClient.submitScore(id, score);
		}
	}

	public void reportEvent(String id, int increment) {
        if (!isSignedIn()) {
            return;
        }

		if (mEventsClient != null) {
            // Adds increment to the event's count; only the cached-account check and the null
            // client guard it.
            mEventsClient.increment(id, increment);
        }
    }


	/**
	 * Creates the Play Games clients from the Activity, checks that a current player can be loaded
	 * and only then reports success.
	 */
	private void onConnected(@NonNull GoogleSignInAccount googleSignInAccount) {
		mAchievementsClient = PlayGames.getAchievementsClient(mMainActivity);
		mLeaderboardsClient = PlayGames.getLeaderboardsClient(mMainActivity);
		mEventsClient = PlayGames.getEventsClient(mMainActivity);
		mPlayersClient = PlayGames.getPlayersClient(mMainActivity);
		mGamesClient = PlayGames.getGamesSignInClient(mMainActivity);

        // Request current player's id
        Task<Player> playerTask = mPlayersClient.getCurrentPlayer();
        
        playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                // Failed to get current player, something is wrong
                if (!task.isSuccessful()) {
                    signOut();
                    return;
                }

                // Only a successful id lookup stores the id and posts the success callback.
                mPlayersClient.getCurrentPlayerId().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String playerId) {
                        mPlayerId = playerId;
                        // The native callback is posted to the GL thread rather than called from
                        // the task listener.
                        MEngineHelper.runOnGLThread(
                            () -> MEngineActivity.nativeGameCenterCallback(LOGIN_CALLBACK_KEY, GAMECENTER_SUCCES)
                        );
                    }
                });
            }
        });
	}

	/**
	 * Drops the clients so the show and report methods become no-ops, then tells the native side
	 * that login failed.
	 */
	private void onDisconnected() {
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mPlayersClient = null;
		mGamesClient = null;

		MEngineHelper.runOnGLThread(
			() -> MEngineActivity.nativeGameCenterCallback(LOGIN_CALLBACK_KEY, GAMECENTER_ERROR)
		);
	}



    /**
     * Key that tells the native callback the status refers to login.
     */
    private static final String LOGIN_CALLBACK_KEY = "login";
}
