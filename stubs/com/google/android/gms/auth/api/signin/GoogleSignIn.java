/*
 * Stand-in for Google sign-in (Google Play services), which needs Google Play and Google's servers: not rebuilt here.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** The extra in which the sign-in screen's result carries the signed-in account. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** The status code of a sign-in that gave no account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        // Any missing account, null data included, counts as a cancel here; the real method
        // reports the actual failure status.
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(account);
    }
}
