/*
 * Stand-in for the Facebook SDK (login and app events), which needs the Facebook app and its servers: not rebuilt here.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Each event is logged under the tag "AppEventsLogger". */
public class AppEventsLogger {

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        // Only logs locally; the real logger sends the event to Facebook.
        Log.i("AppEventsLogger", packageName + " " + eventName);
    }
}
