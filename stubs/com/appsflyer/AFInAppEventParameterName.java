/*
 * Stand-in for the AppsFlyer SDK, an ad attribution service that needs its servers: not rebuilt here.
 */
package com.appsflyer;

public interface AFInAppEventParameterName {

    String PRICE = "af_price";
    String CURRENCY = "af_currency";
    String REVENUE = "af_revenue";
}
