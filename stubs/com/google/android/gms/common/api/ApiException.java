/*
 * Stand-in for Google sign-in (Google Play services), which needs Google Play and Google's servers: not rebuilt here.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    /**
     * The real constructor takes a Status.
     */
    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
