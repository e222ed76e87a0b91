// Stand-in for Play Games services v2 (com.google.android.gms:play-services-games-v2), which is not
// served here: only the members the app calls. The clients answer for the account signed in through
// the Google Sign-In stand-in, and what they report is kept in playerData.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Map;
import java.util.TreeMap;

public final class PlayGames {
    /**
     * Test hook: what the service holds, by "playerId kind id": 1 for an unlocked achievement, the
     * best score on a leaderboard, an event's count.
     */
    public static final Map<String, Long> playerData = new TreeMap<>();

    private PlayGames() {}

    static String key(Activity activity, String kind, String id) {
        return GoogleSignIn.getLastSignedInAccount(activity).getId() + " " + kind + " " + id;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }

    public static EventsClient getEventsClient(Activity activity) {
        return new EventsClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }
}
