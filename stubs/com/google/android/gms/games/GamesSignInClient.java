// Stand-in for Play Games services v2 (see PlayGames.java); the app only holds it.
package com.google.android.gms.games;

public class GamesSignInClient {
    GamesSignInClient() {}
}
