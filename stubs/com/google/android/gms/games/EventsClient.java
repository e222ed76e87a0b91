// Stand-in for Play Games services v2 (see PlayGames.java): increments go to the log.
package com.google.android.gms.games;

import android.util.Log;

public class EventsClient {
    EventsClient() {}

    public void increment(String eventId, int incrementAmount) {
        Log.i("PlayGames", "increment " + eventId + " " + incrementAmount);
    }
}
