/*
 * Drives AppActivity's static account and payment entry points the way Lua would: Facebook and
 * Google login and logout, Google Play purchases and restores, and analytics events. Each entry
 * point takes a Lua function id, and the test reads what that function received through lua(id).
 * Login answers are played by delivering a result to the screen the activity last started for a
 * result. BillingClient's test switch decides whether a purchase goes through.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsAndPayTest extends GameTestBase {

    @After
    public void unpaid() {
        // Static SDK state outlives a test, so the pay switch and the Facebook token are reset
        // after each one.
        BillingClient.setPaysForTesting(false);
        AccessToken.setCurrentAccessToken(null);
    }

    /** The login screen that the activity started answers with this result. */
    private void answerScreen(int resultCode, Intent data) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The result goes back with the same intent the activity started, so its request code
        // matches what the activity asked for.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    @Test
    public void facebookLoginGivesTokenAndCancelGivesNothing() {
        AppActivity.faceBookLogin(11);
        AccessToken token = new AccessToken("fb-token", "app", "user-1", Long.MAX_VALUE);
        answerScreen(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token));
        // The first call to Lua function 11 carries the login as JSON, with the token and the user
        // id.
        JSONObject login = JSON.parseObject(lua(11).get(0));
        assertEquals("fb-token", login.getString("token"));
        assertEquals("user-1", login.getString("userId"));

        AppActivity.faceBookLogin(12);
        // Starting the second login leaves no current token, and cancelling it then calls Lua 12
        // not at all.
        assertNull(AccessToken.getCurrentAccessToken());
        answerScreen(Activity.RESULT_CANCELED, null);
        assertTrue(lua(12).isEmpty());
    }

    @Test
    public void googleLoginGivesAccountAndNoAccountGivesNothing() {
        AppActivity.googleLogin(21);
        GoogleSignInAccount account = new GoogleSignInAccount("g-1", "id-token");
        answerScreen(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        JSONObject login = JSON.parseObject(lua(21).get(0));
        assertEquals("g-1", login.getString("id"));
        assertEquals("id-token", login.getString("idToken"));

        AppActivity.googleLogin(22);
        answerScreen(Activity.RESULT_CANCELED, null);
        assertTrue(lua(22).isEmpty());
    }

    @Test
    public void logoutOfGoogleAndFacebook() {
        AppActivity.logout(1, 31);
        // Both logout types answer "true"; type 2 also clears the current Facebook token.
        assertEquals(List.of("true"), lua(31));
        AccessToken.setCurrentAccessToken(new AccessToken("t", "app", "u", Long.MAX_VALUE));
        AppActivity.logout(2, 32);
        assertEquals(List.of("true"), lua(32));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googlePayConnectsThenBuysPaidAndUnpaid() {
        AppActivity.initGooglePay(41);
        AppActivity.googlePay("gem_1", "order-1", 42);
        // initGooglePay's callback gets "true", and the purchase made with paying switched off
        // reports a responseCode of -1.
        assertEquals(List.of("true"), lua(41));
        assertEquals(-1, JSON.parseObject(lua(42).get(0)).getIntValue("responseCode"));

        BillingClient.setPaysForTesting(true);
        // With paying on, the purchase JSON carries the product id and a non-empty token, and an
        // AppsFlyer purchase event is logged.
        AppActivity.googlePay("gem_2", "order-2", 43);
        JSONObject bought = JSON.parseObject(lua(43).get(0));
        assertEquals("gem_2", bought.getString("productId"));
        assertTrue(bought.getString("purchaseToken").length() > 0);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg.startsWith("af_purchase"));

        BillingClient.setPaysForTesting(false);
        AppActivity.googlePay("gem_3", "order-3", 44);
        // A later purchase with paying off gives Lua 44 nothing, unlike the first one, which
        // reported -1.
        assertTrue(lua(44).isEmpty());
    }

    @Test
    public void restoreConsumesAndReportsOnlyUnconsumedPurchases() {
        AppActivity.initGooglePayCheckGoods(51);
        idle();
        // bought through the restore's client, whose listener leaves the purchase unconsumed
        BillingClient.setPaysForTesting(true);
        AppActivity.googlePay("gem_4", "order-4", 53);
        idle();
        // The second restore reports only the one purchase left unconsumed, and that purchase's
        // own callback, 53, was never called.
        AppActivity.initGooglePayCheckGoods(52);
        List<String> restored = lua(52);
        assertEquals(1, restored.size());
        assertEquals("gem_4", JSON.parseObject(restored.get(0)).getString("productId"));
        assertTrue(lua(53).isEmpty());

        // That restore consumed the purchase, so a third restore finds nothing to report.
        AppActivity.initGooglePayCheckGoods(54);
        assertTrue(lua(54).isEmpty());
    }

    @Test
    public void eventsReachFacebookAndAppsFlyer() {
        AppActivity.logFbRegisterEvent();
        AppActivity.logFbPayFirstRechargeEvent();
        AppActivity.logAppsFlyerRegisterEvent();
        AppActivity.logAppsFlyerPurchaseEvent("6");
        List<ShadowLog.LogItem> facebook = ShadowLog.getLogsForTag("AppEventsLogger");
        // Events arrive in call order, and each log line ends with its event name; AppsFlyer's
        // purchase event carries the revenue of 6 that was passed in.
        assertTrue(facebook.get(0).msg.endsWith("yxRegister"));
        assertTrue(facebook.get(1).msg.endsWith("PayFirstRecharge"));
        List<ShadowLog.LogItem> appsFlyer = ShadowLog.getLogsForTag("AppsFlyerLib");
        assertTrue(appsFlyer.get(0).msg.startsWith("af_complete_registration"));
        assertTrue(appsFlyer.get(1).msg.startsWith("af_purchase"));
        assertTrue(appsFlyer.get(1).msg.contains("af_revenue=6"));
    }
}
