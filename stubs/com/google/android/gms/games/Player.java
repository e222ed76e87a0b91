// Stand-in for Play Games services v2 (see PlayGames.java).
package com.google.android.gms.games;

public class Player {
    Player() {}
}
