/*
 * Stand-in for Google sign-in (Google Play services), which needs Google Play and Google's servers: not rebuilt here.
 */
package com.google.android.gms.common;

/**
 * Empty, unlike the real class with error codes.
 */
public final class ConnectionResult {
}
