// Stand-in for Play Games services v2 (com.google.android.gms:play-services-games-v2), which is not
// served here: only the members the app calls. The clients answer for the account signed in through
// the Google Sign-In stand-in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {}

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Activity activity) {
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }
}
