/*
 * Stand-in for the AppsFlyer SDK, an ad attribution service that needs its servers: not rebuilt here.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Each event is logged with its values under the tag "AppsFlyerLib". */
public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Sends nothing to any server, unlike the real SDK.
        Log.i("AppsFlyerLib", eventName + " " + eventValues);
    }
}
