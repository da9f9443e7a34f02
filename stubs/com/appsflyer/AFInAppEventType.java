/*
 * Stand-in for the AppsFlyer SDK, an ad attribution service that needs its servers: not rebuilt here.
 */
package com.appsflyer;

public interface AFInAppEventType {

    String COMPLETE_REGISTRATION = "af_complete_registration";
    String PURCHASE = "af_purchase";
}
