// Stand-in for Play Games services v2 (see PlayGames.java): the current player is the signed-in
// account; without one the tasks fail.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null ? Tasks.forResult(new Player()) : Tasks.forException(new IllegalStateException("Not signed in"));
    }

    public Task<String> getCurrentPlayerId() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null ? Tasks.forResult(account.getId()) : Tasks.forException(new IllegalStateException("Not signed in"));
    }
}
