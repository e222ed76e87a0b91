// Stand-in for Play Games services v2 (see PlayGames.java): events count up for the signed-in player.
package com.google.android.gms.games;

import android.app.Activity;

public class EventsClient {
    private final Activity activity;

    EventsClient(Activity activity) {
        this.activity = activity;
    }

    public void increment(String eventId, int incrementAmount) {
        PlayGames.playerData.merge(PlayGames.key(activity, "event", eventId), (long) incrementAmount, Long::sum);
    }
}
