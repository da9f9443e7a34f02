/*
 * Stand-in for Google sign-in (Google Play services), which needs Google Play and Google's servers: not rebuilt here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {

    /** The action of the sign-in screen, which the device's Google Play services would show. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.getServerClientId());
    }

    /**
     * Only logs; Play services signs the account out and returns a Task.
     */
    public void signOut() {
        Log.i("GoogleSignInClient", "signed out");
    }
}
