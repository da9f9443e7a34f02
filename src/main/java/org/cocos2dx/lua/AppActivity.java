/*
 * Hosts the Cocos2d-x game activity and acts as the Java side of many Lua calls. Static entry
 * points take a Lua function handle, store it in a static field and start a platform task: Google
 * or Facebook sign-in, a Google Play Billing purchase or restore, a permission request, a camera
 * or gallery pick, or an overlaid WebView. The result comes back later through callLuaFunc or
 * callLuaFuncNoRelease, which run the Lua function on the GL thread. Every started activity
 * reports to onActivityResult, which dispatches by request code. onCreate must run before the
 * static entry points, and initGooglePay or initGooglePayCheckGoods must run before googlePay,
 * because those are what build m_activity, the sign-in client and billingClient.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lexun.common.utils.CFileUtil;
import com.lexun.common.utils.ImageUtil;
import com.lexun.game.cocos2dx.ApkTools;
import com.lexun.game.cocos2dx.GameServerManager;
import com.lexun.game.cocos2dx.Lua_SDK;
import com.lexun.game.cocos2dx.MessageExceptionHandler;
import com.lexun.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.lexun.sqlt.task.ErrormsgTask;
import com.lexun.sqlt.util.MyImageUtil;
import com.szmmyhw.qyby.gg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;

public class AppActivity extends Cocos2dxActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Assigned in onCreate. The static billing, Facebook and sign-in code uses it as the Activity
     * that launches flows and builds the BillingClient.
     */
    public static Activity m_activity;
    /**
     * Set from Lua through setRefererStr. LxWebViewClient sends it as the Referer header for the
     * payment host it matches, and sends an empty header when it was never set.
     */
    public static String refererStr;

    /**
     * Shared by googleLogin and logout. A second call overwrites the handle of a first one that
     * has not answered yet, so only the latest handle receives a result.
     */
    public static int luaCall;
    /**
     * Set on each googlePay call. It receives either the SKU-query failure JSON or the
     * consumed-purchase JSON from handlePurchase, and Lua tells them apart by their keys.
     */
    public static int googlePayLuaCall;
    /**
     * Receives only "true" or "false" from googlePayBillingClientConnection.
     */
    public static int initGooglePayLuaCall;
    public static int initQueryPurchaseLuaCall;
    //初始化查询购买回调
    public static int initGooglePayCheckGoodsLuaCall;
    public static int facebookLuaCall;

    private static int reConnectionCount;
    /**
     * Request code for the sign-in activity. onActivityResult checks it before the gallery and
     * photo codes, so it must differ from FILECHOOSER_RESULTCODE (1), the gallery code 2 and the
     * codes 101 to 105.
     */
    private static final int RC_SIGN_IN = 9001;
    public static final String TAG = "GoogleLogin";

    // vivo 刘海、圆角的特性值
    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;

    //Google支付
    private static  boolean isInit = true;
    public static final String GooglePayTAG = "GooglePayTAG";
    public static final String QueryPurchaseTAG = "QueryPurchaseTAG";
    /**
     * Rebuilt on every initGooglePay or initGooglePayCheckGoods call. The purchase listener in
     * effect is therefore the one from the latest init, and googlePay and both consume helpers use
     * whichever client is current.
     */
    private static BillingClient billingClient;
    private static PurchasesUpdatedListener purchasesUpdatedListener;
    //facebook 登录
    public static final String FaceBookTAG = "FaceBookTAG";

    /**
     * These codes come back in onRequestPermissionsResult. Each one maps to its own Lua result
     * string, "checkPermissions" or "serviceCheckPermissions".
     */
    public static final int PERMISSON_REQUESTCODE_READ_PHONE_STATE = 0;
    public static final int PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE = 1 ;

    /**
     * One slot shared by checkPermissions and serviceCheckPermissions. Whichever was called last
     * receives the permission result.
     */
    public static int permissionCallback;

    public static String appid = "YOUR_APP_ID";
    private static String appidY = "YOUR_APP_ID_Y";

    /**
     * Checked by checkPermissions under request code PERMISSON_REQUESTCODE_READ_PHONE_STATE.
     */
    public static String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Checked by serviceCheckPermissions under request code
     * PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE.
     */
    public static String[] imgNeedPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Built by initGooglePlay, which the finally block of onCreate calls. googleLogin and logout
     * dereference it, so it must exist before Lua calls them.
     */
    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * Assigned in onCreateView. The WebView key listener forwards keys to it.
     */
    public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;

    /**
     * Lua handle for connectivity changes. 0 means none is registered. It is called without being
     * released, so it fires on every change.
     */
    public int mNewtWorkCallBack = 0;

    /**
     * Lua handle that receives the full URL of a "webtolua" navigation. 0 disables the call, and
     * the handle is never released, so it can fire repeatedly.
     */
    public int webViewCallBack = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the newest intent
        // delivered to this running activity rather than the one that created it.
        setIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before anything else in onCreate, so m_activity is already set for any static
        // helper reached during the rest of startup.
        AppActivity.m_activity = this;
        try {

            // Must precede the notch check below, because hasNotchScreen and its helpers read
            // Lua_SDK.context.
            Lua_SDK.setContext(this);

            super.onCreate(savedInstanceState);

            // Both sides are the same interned literal, so this reference comparison matches
            // whenever hasNotchScreen reports a notch. In that case the screen is locked to
            // landscape.
            if (hasNotchScreen() == "new_true") {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Installs the handler for uncaught exceptions on every thread of the process, not
            // just this one.
            Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler.getInstance(this.getApplicationContext()));
            listenerError();
            // Creates the WebView early, hidden and already attached to the content view, so later
            // LoadWebView calls only need to position and show a web view.
            getWebView();
            registerReceiver();

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs in finally so that the sign-in client, analytics and Facebook callback manager
            // exist even when the try part throws. googleLogin, logout and onActivityResult
            // dereference them without null checks.
            initGooglePlay();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Collection is switched off right after the instance is created, so the analytics SDK
            // gathers nothing unless something else re-enables it.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);

            initFaceBookLoginSdk();
        }
    }

/*****************************************************facebook*************************************************************************/

    public  void initFaceBookLoginSdk(){
        // Registers the callback once per activity creation. Nothing fires on its own:
        // onActivityResult forwards every result to fbCallback, and that is what drives onSuccess,
        // onCancel and onError.
        Log.i(FaceBookTAG," initFaceBookLoginSdk -> ");
        //首先声明一个CallbackManager对象，该对象来管理登录的回调。
        //创建一个callbackManager的实例，用于处理登录响应
        fbCallback = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // 在登录成功时调用，可以使用loginResult获得登录信息
                loginResult.getAccessToken().getApplicationId();
                String fbToken = loginResult.getAccessToken().getToken();
                String userId = loginResult.getAccessToken().getUserId();
                Log.i(FaceBookTAG,"登录成功: FaceBook Token -> " + fbToken);
                Log.i(FaceBookTAG,"登录成功: FaceBook UserId -> " + userId);

                // Lua receives {"token":...,"userId":...}, and callLuaFunc then releases
                // facebookLuaCall. The cancel and error paths call no Lua function, so in those
                // cases Lua gets no reply and the handle stays unreleased.
                JSONObject loginData = new JSONObject();
                loginData.put("token", fbToken);
                loginData.put("userId", userId);
                callLuaFunc(facebookLuaCall, loginData.toString());
            }

            @Override
            public void onCancel() {
                // 在用户过程中取消了登录操作时调用
                Log.i(FaceBookTAG,"登录取消");
            }

            @Override
            public void onError(FacebookException exception) {
                // 在登录过程中发生了错误时调用
                Log.e(FaceBookTAG,"exception: " + exception);
            }
        });

    }
    /**
     * When a valid, unexpired token already exists, the method logs out first so that the login
     * dialog runs again and a fresh token reaches Lua through onSuccess. Both branches then start
     * the same public_profile login from m_activity.
     */
    public static void faceBookLogin(int luaFuncId) {
        facebookLuaCall = luaFuncId;
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
        if (isLoggedIn){
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile"));
        }else {
            LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile"));
        }
    }
    /**
     * Logs a custom Facebook app event with a fixed name and no parameters, using a new logger
     * built on each call.
     */
    public static void logFbRegisterEvent(){
        AppEventsLogger logger = AppEventsLogger.newLogger(m_activity);
        logger.logEvent("yxRegister");
    }
    public static void logFbPayFirstRechargeEvent(){
        AppEventsLogger logger = AppEventsLogger.newLogger(m_activity);
        logger.logEvent("PayFirstRecharge");
    }

    /**
     * The price parameter is fixed at 1 for every registration event.
     */
    public static void logAppsFlyerRegisterEvent(){
        Log.i(GooglePayTAG," AppsFlyer *************** logAppsFlyerRegisterEvent : ");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.PRICE,1);
        String eventName = AFInAppEventType.COMPLETE_REGISTRATION;
        AppsFlyerLib.getInstance().logEvent(m_activity, eventName, eventValue);
    }

    /**
     * The same string fills both the price and the revenue parameters, with the currency fixed to
     * CNY. handlePurchase and handleRestoredPurchase pass the purchase's first SKU as this
     * argument.
     */
    public static void logAppsFlyerPurchaseEvent(String price){
        Log.i(GooglePayTAG," AppsFlyer *************** logAppsFlyerPurchaseEvent : ");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.PRICE, price);
        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
        eventValue.put(AFInAppEventParameterName.REVENUE, price);

        String eventName = AFInAppEventType.PURCHASE;

        AppsFlyerLib.getInstance().logEvent(m_activity, eventName, eventValue);
    }


    /******************************************Google支付*******************************************************/

    public static void googlePayBillingClientConnection(){
        // When the client is not ready, the method starts a connection and tells Lua "true"; when
        // it is already ready, it tells Lua "false". The "true" is sent right after
        // startConnection returns, before onBillingSetupFinished runs, so it means a connection
        // was started, not that it finished.
        if(!billingClient.isReady())
        {
            Log.d(GooglePayTAG,"BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The setup result is read and discarded. Whether setup succeeded is not
                    // passed to Lua.
                    billingResult.getResponseCode();
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(GooglePayTAG,"  -> onBillingServiceDisconnected()");

                }
            });
            //执行lua function
            callLuaFunc(initGooglePayLuaCall,"true");
        }else {
            //执行lua function
            callLuaFunc(initGooglePayLuaCall,"false");
        }
    }

    /**
     * Must run before googlePay. It builds the purchase listener and a fresh BillingClient,
     * replacing any earlier one, and then connects through googlePayBillingClientConnection, which
     * answers on luaFuncId.
     */
    public static void initGooglePay(int luaFuncId){
        //设置googlepay 监听
        initGooglePayLuaCall = luaFuncId;
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                {
                    int responseCode = billingResult.getResponseCode();
                    if (purchases != null){
                        Log.i(GooglePayTAG,"initGooglePay onPurchasesUpdated List<Purchase> purchases size = "+purchases.size());
                    }
                    // Only a result of OK with a non-null list is acted on. PURCHASED entries are
                    // consumed through handlePurchase, which reports to Lua. PENDING entries are
                    // only logged, so Lua hears nothing until a later update delivers them as
                    // PURCHASED.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            //只有已购买状态的商品才调用handlePurchase
                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                Log.i(GooglePayTAG,"initGooglePay onPurchasesUpdated -> handlePurchase !!!!!");
                                handlePurchase(purchase);
                            }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){//未决的
                                Log.i(GooglePayTAG,"Purchase pending,need to check");
                            }

                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.i(GooglePayTAG,"Purchase cancel");
                        //用户取消
                    } else {
                        //用户异常
                        Log.i(GooglePayTAG,"Pay result error,code="+ billingResult.getResponseCode());
                    }
                }
            }
        };

        //设置监听
        billingClient = BillingClient.newBuilder(m_activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()  //允许发生未决交易
                .build();

        googlePayBillingClientConnection();

    }

    /**
     * Queries details for the one INAPP productId and launches a billing flow for each detail
     * returned. danhao is attached as the account id of the flow. The purchase outcome does not
     * come back here; it arrives at the purchasesUpdatedListener of the current billingClient.
     */
    public static void googlePay(String productId,final String danhao,int luaFuncId) {

        googlePayLuaCall  = luaFuncId;
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    if (skuDetailsList.size() > 0) {
                        for(SkuDetails skuDetails: skuDetailsList){
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedAccountId(danhao)
                                    .build();
                            // The launch code is only logged. Success or failure of the payment
                            // itself is reported later through onPurchasesUpdated.
                            BillingResult launchResult = billingClient.launchBillingFlow(AppActivity.m_activity, flowParams);

                            int code = launchResult.getResponseCode();
                            if(code == BillingClient.BillingResponseCode.OK){
                                Log.i(GooglePayTAG,"成功启动google支付");
                            }else
                            {
                                Log.i(GooglePayTAG,"LaunchBillingFlow Fail,code = "+code);
                            }

                        }

                    }else {
                        Log.i(GooglePayTAG,"skuDetailsList is empty.");
                    }
                }else {
                    Log.i(GooglePayTAG,"Get SkuDetails Failed,Msg = "+billingResult.getDebugMessage());
                    Log.i(GooglePayTAG," responseCode = "+ billingResult.getResponseCode());
                    // Failure sends only {"responseCode":n}, while success from handlePurchase
                    // carries productId and purchaseToken. That difference in keys is how Lua
                    // tells the two apart on googlePayLuaCall.
                    JSONObject object = new JSONObject();
                    object.put("responseCode",billingResult.getResponseCode());
                    //查询商品失败
                    callLuaFunc(googlePayLuaCall,object.toString());
                }
            }
        });

    }

    /**
     * Consumes the purchase so the same product can be bought again. Only after Google confirms
     * with OK does it send {"productId": first SKU, "purchaseToken"} to googlePayLuaCall and log
     * the AppsFlyer purchase. A failed consume is only logged and leaves Lua waiting.
     */
    private static void handlePurchase(final Purchase purchase) {

        //消耗型
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    Log.i(GooglePayTAG,"onConsumeResponse,code=BillingResponseCode.OK");

                    JSONObject object = new JSONObject();
                    object.put("productId",purchase.getSkus().get(0));
                    object.put("purchaseToken",purchase.getPurchaseToken());

                    //执行lua function
                    //消耗成功
                    callLuaFunc(googlePayLuaCall,object.toString());

                    logAppsFlyerPurchaseEvent(purchase.getSkus().get(0));
                } else {
                        Log.i(GooglePayTAG,"onConsumeResponse,code="+ billingResult.getResponseCode());

                }

            }
        };
        billingClient.consumeAsync(consumeParams, listener);


    }
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Same consume step as handlePurchase, but for purchases found in history. It reports through
     * callLuaFuncNoRelease so that several restored purchases can each reach the one
     * initGooglePayCheckGoodsLuaCall handle. A failed consume does nothing at all.
     */
    private static void handleRestoredPurchase(final Purchase purchase) {

        //消耗型
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    Log.i(GooglePayTAG,"handleRestoredPurchase onConsumeResponse,code=BillingResponseCode.OK");

                    JSONObject object = new JSONObject();
                    object.put("productId",purchase.getSkus().get(0));
                    object.put("purchaseToken",purchase.getPurchaseToken());

                    //执行lua function
                    //消耗成功
                    callLuaFuncNoRelease(initGooglePayCheckGoodsLuaCall,object.toString());
                    logAppsFlyerPurchaseEvent(purchase.getSkus().get(0));
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Releases the previous handle before storing the new one, so repeated calls do not leak Lua
     * references. It then replaces billingClient with one whose listener only logs: purchases
     * arriving live through this client are neither consumed nor reported. The restore work
     * happens in billingClientConnectionCheckGoods.
     */
    public static void initGooglePayCheckGoods(int luaFuncId){
        Cocos2dxLuaJavaBridge.releaseLuaFunction(initGooglePayCheckGoodsLuaCall);
        //设置购买后处理的lua回调
        initGooglePayCheckGoodsLuaCall = luaFuncId;

        //设置googlepay 监听
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                {
                    int responseCode = billingResult.getResponseCode();
                    if (purchases != null){
                        Log.i(GooglePayTAG,"initGooglePayCheckGoods onPurchasesUpdated List<Purchase> purchases size = "+purchases.size());
                    }
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                Log.i(GooglePayTAG,"initGooglePayCheckGoods onPurchasesUpdated -> handlePurchase !!!!!");
                            }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){//未决的
                                Log.i(GooglePayTAG,"initGooglePayCheckGoods Purchase pending,need to check");
                            }

                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.i(GooglePayTAG,"Purchase cancel");
                        //用户取消
                    } else {
                        //用户异常
                        Log.i(GooglePayTAG,"Pay result error,code="+ billingResult.getResponseCode());
                    }
                }
            }
        };

        //设置监听
        billingClient = BillingClient.newBuilder(m_activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()  //允许发生未决交易
                .build();

        billingClientConnectionCheckGoods();
    }

    /**
     * Restores purchases only on a fresh connection. After setup returns OK, it queries INAPP
     * purchase history and consumes every PURCHASED record. If the client is already ready, Lua is
     * told "false" and no history query runs. A non-OK setup sends nothing to Lua.
     */
    public static void billingClientConnectionCheckGoods(){
        if(!billingClient.isReady())
        {
            Log.d(GooglePayTAG,"BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(GooglePayTAG,"billingClientConnectionCheckGoods->onBillingSetupFinished -> queryAndConsumePurchase");

                        // 查询历史购买记录，对已购买的商品进行消耗
                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                                new PurchaseHistoryResponseListener() {
                                    @Override
                                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                                          @Nullable List<PurchaseHistoryRecord> purchasesList) {

                                        Log.i(GooglePayTAG,"billingClientConnectionCheckGoods responseCode = "+billingResult.getResponseCode());
                                        Log.i(GooglePayTAG,"billingClientConnectionCheckGoods size = "+(purchasesList != null ? purchasesList.size() : 0));

                                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null){

                                            for(PurchaseHistoryRecord record : purchasesList){

                                                Purchase purchase = null;
                                                try {
                                                    // Rebuilds a full Purchase from the history record's
                                                    // JSON and signature so that the state check and
                                                    // handleRestoredPurchase can use it. A record whose
                                                    // JSON fails to parse is skipped, and the loop
                                                    // continues with the next one.
                                                    purchase = new Purchase(record.getOriginalJson(),record.getSignature());

                                                    if(purchase.getPurchaseState()== Purchase.PurchaseState.PURCHASED){
                                                        handleRestoredPurchase(purchase);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });

                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(GooglePayTAG,"  -> onBillingServiceDisconnected()");

                }
            });

        }else {
            callLuaFunc(initGooglePayCheckGoodsLuaCall,"false");
        }
    }

    //初始化Google登录控件
    private void initGooglePlay() {
        // 配置登录请求
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // 链接谷歌api
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /*****************************************************登录+支付*************************************************************************/

    //Google登录
    public static void googleLogin(int luaFuncId) {

        // Stores the handle, then starts the sign-in activity under RC_SIGN_IN. The account
        // arrives in onActivityResult. When m_activity is null, no activity starts and Lua is
        // never called.
        luaCall = luaFuncId;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        if(m_activity != null)
            m_activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // 退出登录
    public static void logout(final int logOutType, int luaFuncId) {
        // logOutType 1 signs out of Google, 2 logs out of Facebook, and any other value signs out
        // of nothing. In every case Lua gets "true" straight away, without waiting for the
        // sign-out task to complete.
        luaCall = luaFuncId;
        Lua_SDK.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (logOutType == 1) {
                    mGoogleSignInClient.signOut();
                } else if (logOutType == 2) {
                    LoginManager.getInstance().logOut();
                }
                //退出成功
                callLuaFunc(luaCall, "true");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // These GoogleApiClient callbacks only log. Sign-in itself goes through
        // mGoogleSignInClient and onActivityResult.
        Log.d(TAG, "TarvoGoogle======连接的");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "TarvoGoogle======暂停连接");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "TarvoGoogle======发生了无法解析的错误:"+connectionResult);

    }

    /**
     * Holds the file URI passed to the crop activity in onActivityResult.
     */
    private Uri imageUri = null;

    /**
     * Has the same value as PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE, but that one arrives in
     * onRequestPermissionsResult, so the two never meet.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Does not download inside the app. It hands the URL to whatever external app handles
     * ACTION_VIEW, in a new task.
     */
    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                String downloadUrl = url.trim();
                if (downloadUrl.startsWith("download") || downloadUrl.startsWith("DOWNLOAD")) {
                    downloadUrl = "http" + downloadUrl.substring(8);
                }
                if (downloadUrl != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppActivity.this.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three openFileChooser overloads funnel into the one-argument form, so the accept type
     * and capture hints from the page are ignored.
     */
    class webChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Only one upload can be pending at a time. A second request while one is pending
            // returns without answering its callback. mUploadMessage is cleared in
            // onActivityResult.
            if (mUploadMessage != null)
                return;

            mUploadMessage = uploadMsg;
            Intent i = createDefaultOpenableIntent();

            // The picked file comes back in onActivityResult under FILECHOOSER_RESULTCODE.
            startActivityForResult(i, FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }
    }

    /**
     * Return an "open" Intent
     *
     * @return a chooser with the openable content intent and the camera, camcorder and sound recorder intents
     */
    private Intent createDefaultOpenableIntent() {

        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder where available.

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // The base intent picks any openable file. The chooser wraps it and adds the camera,
        // camcorder and recorder intents as extra choices.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(),
                createCamcorderIntent(), createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private String mCameraFilePath = "";

    /**
     * Creates a camera Intent
     */
    private Intent createCameraIntent() {
        // Has a side effect: it sets mCameraFilePath to DCIM/browser-photos/<current millis>.jpg.
        // onActivityResult falls back to that file when the chooser returns OK without a data URI,
        // which is what happens when the camera was chosen.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");

        // The result of mkdirs is ignored. If the folder cannot be made, the camera cannot write
        // there, and the fallback in onActivityResult finds no file and passes null.
        cameraDataDir.mkdirs();

        mCameraFilePath = cameraDataDir.getAbsolutePath()
                + File.separator + System.currentTimeMillis() + ".jpg";

        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                mCameraFilePath)));
        return i;
    }

    /**
     * Creates a camcorder Intent
     */
    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Creates a sound recorder Intent
     */
    private Intent createSoundRecorderIntent() {
        return new Intent(
                MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Creates a chooser Intent with specified extra intents.
     */
    private Intent createChooserIntent(Intent... intents) {
        // The extra intents appear alongside the EXTRA_INTENT target that
        // createDefaultOpenableIntent adds afterwards.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * Every navigation is routed here, and the method always returns true, so the WebView never
     * loads a URL by itself. Plain http and https links are reloaded explicitly through
     * view.loadUrl, and the marker URLs and other schemes are consumed by the branches below.
     */
    private class LxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing this marker closes and destroys the web view without calling Lua.
            if (url.contains("web_to_client_goback")) {
                if (mWebView != null) {
                    mWebView.stopLoading();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    removeWebView();
                    mWebView = null;
                }
            } else if (url.contains("webtolua")) {
                if (mWebView != null) {
                    mWebView.stopLoading();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    removeWebView();
                    mWebView = null;
                }
                runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            if (webViewCallBack != 0){
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(webViewCallBack, url);
                            }
                        }
                    });
            } else if (url.contains("wx.tenpay.com")) {
                // The third branch reloads the URL through mWebView with the Referer header taken
                // from refererStr, or an empty header when it is unset.
                System.out.println("shouldOverrideUrlLoading url  3 " + "");
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", refererStr != null ? refererStr : "");
                mWebView.loadUrl(url, extraHeaders);
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                if (view != null) {
                    view.loadUrl(url);
                }
            } else {
                // Any other scheme is parsed as an intent URI. BROWSABLE is added and the
                // component and selector are cleared, so only activities that accept browsable
                // intents can receive it. The web view is closed only after startActivity
                // succeeds; if parsing fails or no app handles the intent, the message is printed
                // and the page stays open.
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    AppActivity.this.startActivity(intent);
                    if (mWebView != null) {
                        mWebView.stopLoading();
                        mWebView.removeAllViews();
                        mWebView.destroy();
                        removeWebView();
                        mWebView = null;
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    System.out.print(message);
                }
            }
            return true;
        }
    }

    /**
     * Returns the strings "new_true" or "false" rather than a boolean so the result can go
     * straight to Lua. The checks are joined with ||, so the first one that reports a notch ends
     * the test.
     */
    public static String hasNotchScreen() {
        if (getInt("ro.miui.notch", Lua_SDK.context) == 1 || hasNotchAtHuawei() || hasNotchAtOPPO() || hasNotchAtVivo()) {
            return "new_true";
        }
        return "false";
    }

    /**
     * Reads an integer system property through reflection, and only when isXiaomi is true. On any
     * other device, and whenever the property is missing or reflection fails, it returns 0.
     */
    public static int getInt(String key, Activity activity) {
        int result = 0;
        if (isXiaomi()) {
            try {
                @SuppressLint("PrivateApi") Class<?> systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
                // SystemProperties.getInt is static, so the receiver argument is ignored. The 0
                // passed here is the default returned for a missing key.
                Integer value = (Integer) getInt.invoke(systemProperties, key, 0);
                if (value != null) {
                    result = value;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Any Throwable, including the class not existing on other devices, is swallowed, and the
     * method returns false.
     */
    public static boolean hasNotchAtHuawei() {
        boolean ret = false;
        try {
            ClassLoader classLoader = Lua_SDK.context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Asks the reflected isFeatureSupport about VIVO_NOTCH. Every failure is swallowed, and the
     * method returns false.
     */
    public static boolean hasNotchAtVivo() {
        boolean ret = false;
        try {
            ClassLoader classLoader =  Lua_SDK.context.getClassLoader();
            @SuppressLint("PrivateApi") Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
        }

        return ret;
    }

    public static boolean hasNotchAtOPPO() {
        // A plain package-manager feature query, so unlike the other checks it needs no reflection
        // or exception handling.
        return Lua_SDK.context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * For handles that must survive repeated calls. The function is run but never released, so
     * whoever stores the handle must release it later, as initGooglePayCheckGoods does. A handle
     * of -1 means none, and nothing is posted.
     */
    private static void callLuaFuncNoRelease(final int luaFuncId, final String returnVal) {
        if (luaFuncId == -1) {
            Log.v("callLuaFunc", "callLuaFunc luaFuncId userOutLine== -1");
            return;
        }


        Lua_SDK.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //执行lua function，不释放function
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
            }
        });
    }

    /**
     * One-shot reply to Lua. The function runs on the GL thread, where the Lua state lives, and is
     * released right after, so the same handle must not be called again. A handle of -1 means
     * none, and the call returns without posting anything.
     */
    public static void callLuaFunc(final int luaFuncId, final String returnVal) {
        System.out.println("--------------------- luaFuncId = " + luaFuncId);

        if (luaFuncId == -1) {
            Log.v("callLuaFunc", "callLuaFunc luaFuncId == -1");
            return;
        }
        Lua_SDK.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //执行lua function
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId,returnVal);
                //释放functoin
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
            }
        });
    }

    /**
     * The handle is kept as given and never released, because LxWebViewClient calls it on every
     * "webtolua" navigation.
     */
    public void setWebViewCallBack(int scriptFunc){
        webViewCallBack = scriptFunc;
    }

    /**
     * Like the web view handle, this one is kept and never released, so the receiver can report
     * every connectivity change.
     */
    public void setNetWorkCallBack(int scriptFunc){
        mNewtWorkCallBack = scriptFunc;
    }

    /**
     * Maps connectivity to codes for mNewtWorkCallBack: "3" when there is no active network, "0"
     * when Wi-Fi is available, "1" when mobile is available. The order matters: with both Wi-Fi
     * and mobile available, Lua gets "0". When neither is available but an active network exists,
     * nothing is sent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //如果相等的话就说明网络状态发生了变化

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);


                // No connectivity service means nothing is reported for this broadcast.
                if (connectivityManager == null) {

                    return;

                }

                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetInfo == null) {
                    runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            if (mNewtWorkCallBack != 0)
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "3");

                        }
                    });
                    return;

                }

                NetworkInfo wiFiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wiFiNetInfo != null && wiFiNetInfo.isAvailable()) {
                    runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            if (mNewtWorkCallBack != 0)
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "0");

                        }
                    });
                    return;

                }

                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                    runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            if (mNewtWorkCallBack != 0)
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "1");

                        }
                    });
                    return;

                }

            }

        }

    };
    /**
     * Guards the no-argument registerReceiver and unregisterReceiver wrappers so the receiver is
     * registered at most once and unregistered only while registered.
     */
    private boolean mReceiverTag = false;
    private WebView mWebView = null;
    private ImageView back = null;
    private CallbackManager fbCallback;
    /**
     * The handle stored by LoadAlipayWebView. The back button's click sends "1" to it.
     */
    int backButtonLuaCall;
    // 注册网络变化广播
    private void registerReceiver() {

        if (!mReceiverTag) {

            mReceiverTag = true;

            IntentFilter filter = new IntentFilter();

            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // Calls the framework overload with the receiver and filter. The no-argument wrapper
            // around it only adds the mReceiverTag guard.
            registerReceiver(mReceiver, filter);

        }

    }

    //取消注册网络变化广播
    private void unregisterReceiver() {

        if (mReceiverTag) {

            mReceiverTag = false;

            unregisterReceiver(mReceiver);

            mReceiver = null;

        }

    }

    /**
     * Creates the web view lazily: hidden, transparent, with JavaScript and DOM storage on and
     * zoom off, and attached to the content view. When one already exists, it is returned
     * unchanged. LoadWebView and LoadAlipayWebView call removeWebView first, so they always get a
     * fresh instance.
     */
    public WebView getWebView(){
        if (mWebView == null) {
            mWebView = new WebView(AppActivity.this);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            mWebView.setWebViewClient(new LxWebViewClient());
            // Keys pressed while the web view has focus go to the game's GL view, so the back key
            // keeps its in-game meaning and the web view never handles it itself.
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                // 按键事件交给游戏界面处理
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    System.out.print("back press................");
                    return AppActivity.this.mCocos2dxGLSurfaceView.onKeyDown(keyCode, event);
                }
            });
            mWebView.setWebChromeClient(new webChromeClient());
            mWebView.setDownloadListener(new WebViewDownLoadListener());
            // Stays hidden until LoadWebView or LoadAlipayWebView shows it and sets its size.
            mWebView.setVisibility(View.GONE);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout contentView = (FrameLayout)getContentView();
            if ( contentView != null){
                contentView.addView(mWebView);
            }
        }
        return mWebView;
    }
    /**
     * Replaces any web view with a fresh one placed at (x, y) from the top-left, sized w by h
     * pixels. webMode 0 loads url as an address; any other value treats url as HTML markup with an
     * empty base URL. For example, LoadWebView("<p>hi</p>", 0, 0, 300, 200, 1) shows that markup
     * in a 300 by 200 box at the corner.
     */
    public void LoadWebView(final String url, int x, int y, int w, int h, int webMode) {

        removeWebView();
        final FrameLayout contentView = (FrameLayout)getContentView();
        if ( contentView == null) {
            return;
        }

        mWebView = getWebView();
        mWebView.setVisibility(View.VISIBLE);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,h);
        params.height = h;
        params.width = w;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(x,y,0,0);
        mWebView.setLayoutParams(params);

        if (webMode == 0) {
            mWebView.loadUrl(url);
        }
        else {
            mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
        }
    }

    /**
     * Acts only on a web view that exists and is visible, so it does nothing after the view has
     * been closed. webMode has the same meaning as in LoadWebView.
     */
    public void loadUrl(final String url,int webMode){

        if (url == null)
            return;

        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE){
            if (webMode == 0) {
                mWebView.loadUrl(url);
            }
            else {
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
        }

    }

    public void reloadWebView(){

        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE){
            mWebView.reload();
        }

    }

    /**
     * Detaches the web view from the content view and drops both it and the back button reference.
     * It does not call destroy; LxWebViewClient calls destroy itself before calling this. When the
     * content view is null, mWebView is left as it is.
     */
    public void removeWebView() {

        FrameLayout contentView = (FrameLayout)getContentView();
        if ( contentView == null){
            return;
        }

        if (mWebView != null){
            mWebView.removeAllViews();
            contentView.removeView(mWebView);
            mWebView = null;
            back = null;
        }

    }

    /**
     * Same placement and loading as LoadWebView, plus a back button drawn over the page.
     * removeWebView clears back whenever it removes a web view, so in that case a new button is
     * built and added to the new web view.
     */
    public void LoadAlipayWebView(int luaFuncId, final String url, int x, int y, int w, int h, int webMode) {

        removeWebView();
        final FrameLayout contentView = (FrameLayout)getContentView();
        if ( contentView == null) {
            return;
        }

        mWebView = getWebView();
        mWebView.setVisibility(View.VISIBLE);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,h);
        params.height = h;
        params.width = w;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.setMargins(x,y,0,0);
        mWebView.setLayoutParams(params);

        if (webMode == 0) {
            mWebView.loadUrl(url);
        }
        else {
            mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
        }

        backButtonLuaCall = luaFuncId;
        // 返回按钮：点击后隐藏自身并通知lua
        if (back == null) {
            back = new ImageView(this);
            back.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click hides only the button, not the page. It sends "1" to
                    // backButtonLuaCall, which callLuaFunc then releases, so closing the page is
                    // left to Lua.
                    back.setVisibility(View.GONE);
                    callLuaFunc(backButtonLuaCall, "1");
                    System.out.println("---------------------ij");
                }
            });
            mWebView.addView(back);
        } else {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        mCocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha,
        // a 16-bit depth buffer and an 8-bit stencil buffer.
        mCocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return mCocos2dxGLSurfaceView;

    }

    /**
     * 监听错误
     */
    private void listenerError() {
        // Starts the error-report task. When the report is acknowledged with result 1, the local
        // file at filePath is deleted.
        ErrormsgTask task = new ErrormsgTask(this).setContext(getApplicationContext()).setApp(getApplication());
        task.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {
            @Override
            public void onOver(BaseJsonBean baseJsonBean, String filePath) {
                if (baseJsonBean != null && baseJsonBean.result == 1) {
                    try {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                            Log.v("HXY", "错误信息提交成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.exec();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the connectivity receiver. An IllegalArgumentException whose message says
        // the receiver was not registered is swallowed; any other one is rethrown.
        super.onDestroy();
        Lua_SDK.setKeepScreenOn(false);
        if (mReceiver != null) {
            try {
                unregisterReceiver();
                mReceiver = null;
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Every result goes to the Facebook callback manager first, whatever its request code.
            // The result then falls through to the checks below, which dispatch on their own
            // codes.
            fbCallback.onActivityResult(requestCode, resultCode, intent);

            super.onActivityResult(requestCode, resultCode, intent);
            // 网页选择文件的结果交给网页：选中的文件，没有时为拍照的文件，取消时为null
            if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
                // A cancel, or an OK without an intent, gives null. Otherwise the result is the
                // picked URI. When the picker returns OK with no URI but the camera file from
                // createCameraIntent exists, that file's URI is used instead. The callback is
                // answered in every case and then cleared, so the page can ask again.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result == null && resultCode == RESULT_OK && new File(mCameraFilePath).exists()) {
                    result = Uri.fromFile(new File(mCameraFilePath));
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            // Sends {"id","idToken"} to luaCall and releases it. On ApiException only the status
            // code is logged, and Lua is not called.
            if (requestCode == RC_SIGN_IN) { // 寻找到那个Google 登录的请求码
                System.out.println("------------ TarvoGoogle onActivityResult ------------ 222");
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // 登录成功后获取用户相关信息

                    JSONObject loginData = new JSONObject();
                    loginData.put("id",account.getId());
                    loginData.put("idToken",account.getIdToken());
                    callLuaFunc(luaCall, loginData.toString());
                } catch (ApiException e) { //失败！
                    Log.w(TAG, "TarvoGoogle:failed code=" + e.getStatusCode());
                }
            } else if (resultCode == RESULT_OK) {
                // Request code 2 is a gallery pick started outside this class. The answer goes to
                // Lua_SDK.openGallaryCallBack, and a value of 0 or more counts as registered.
                if (requestCode == 2) {

                    if (null == intent) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri imgUri = intent.getData();
                    if (null == imgUri) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ContentResolver cr = null;
                    Cursor cursor = null;
                    try {
                        cr = this.getContentResolver();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // A null cursor or a missing column throws here. That lands in the catch
                        // below, which shows a toast and returns without calling Lua.
                        cursor = cr.query(imgUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imgPath = cursor.getString(column_index);

                        if (Lua_SDK.openGallaryCallBack >= 0){
                            // The picked image is compressed into the fixed file error.jpg in the
                            // app files directory, replacing any earlier copy. That path is what
                            // Lua receives.
                            final String chooseimgPath = this.getFilesDir().getAbsolutePath()
                                    + File.separator + "error.jpg";
                            File chooseimg = new File(chooseimgPath);
                            if (chooseimg.exists()) {
                                chooseimg.delete();
                            }
                            ImageUtil.compressImageFromFile(imgPath, chooseimgPath);

                            // Waits 500 ms on a helper thread before posting to the GL thread, and
                            // never blocks the UI thread. openGallaryCallBack is not released, so
                            // it serves every pick.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {

                                    }
                                    Lua_SDK.context.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack,chooseimgPath);
                                        }
                                    });
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "请从相册里选择图片！", Toast.LENGTH_LONG).show();
                        return;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            // 取消时通知相册回调
            else if (resultCode == RESULT_CANCELED && requestCode == 2) {
                if (Lua_SDK.openGallaryCallBack >= 0){

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {

                            }
                            Lua_SDK.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack,"");
                                }
                            });
                        }
                    }).start();

                }
            }

            if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
                // When external storage is not mounted, openCamera gave the camera no output file,
                // so the camera returns a thumbnail bitmap in the "data" extra. savebitmap stores
                // it, and its path replaces tmpSavePath. Otherwise the camera wrote straight to
                // tmpSavePath.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        tmpSavePath = savebitmap((Bitmap) intent.getExtras().get("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Turns null into "" so that new File works. A File for "" does not exist, so in
                // that case nothing is sent to Lua.
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                File photo = new File(tmpSavePath);
                if (photo.exists()) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {

                            }
                            Lua_SDK.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a positive handle counts as registered for photo
                                    // results. It is not released, so it serves later picks too.
                                    if(GameServerManager.mPickPhotoCallBack>0)
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack,tmpSavePath);
                                }
                            });
                        }
                    }).start();

                }
            } else if (requestCode == TAKE_BIG_PICTURE
                    && resultCode == RESULT_OK) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        tmpSavePath = savebitmap((Bitmap) intent.getExtras().get("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                File photo = new File(tmpSavePath);
                if (photo.exists()) {
                    imageUri = Uri.fromFile(photo);
                    cropImageUri(imageUri, CROP_BIG_PICTURE, true);
                }
            } else if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
                // checkImage replaces tmpSavePath with the picked image's file path when the
                // content URI can be resolved. Otherwise tmpSavePath keeps the random,
                // never-created path from OpenGallaryForSmall, and no crop starts.
                checkImage(intent);
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                File photo = new File(tmpSavePath);
                if (photo.exists()) {
                    imageUri = Uri.fromFile(photo);
                    cropImageUri(imageUri, CROP_BIG_PICTURE, false);
                }
            } else if (requestCode == PICK_PICTURE_BIG && resultCode == RESULT_OK) {
                // The source image is never sent to Lua directly. A compressed copy named
                // cp_img_<random>.jpg under compresPath is sent, and only if that copy was
                // actually written.
                checkImage(intent);
                tmpSavePath = tmpSavePath == null ? "" : tmpSavePath;
                boolean exist = new File(tmpSavePath).exists();
                if (exist) {
                    //手机截图和相册的图片，需要缩略图
                    File file = new File(compresPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    final String newpath = file+ File.separator+"cp_img_"+ CFileUtil.getRandNum()+".jpg";
                    MyImageUtil.compressImageFromFile(tmpSavePath,newpath);
                    final boolean c_exist = new File(newpath).exists();
                    if (c_exist){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {

                                }
                                Lua_SDK.context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(GameServerManager.mPickPhotoCallBack>0){
                                            Log.d("PickPhoto",tmpSavePath);
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack,newpath);
                                        }
                                    }
                                });
                            }
                        }).start();

                    }
                }
            } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {
                // The crop activity was asked for return-data, so the cropped bitmap comes back in
                // the "data" extra. It is saved with storeCropBitmapToLocalCache. Only a non-empty
                // path reaches Lua, and the return skips the failure toast; every other outcome
                // falls through to that toast.
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    Bitmap bm = null;
                    if (extras != null) {
                        try {
                            bm = extras.getParcelable("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String croppath = storeCropBitmapToLocalCache(bm);
                        if (!croppath.isEmpty()){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {

                                    }
                                    Lua_SDK.context.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(GameServerManager.mPickPhotoCallBack>0){
                                                Log.d("PickPhoto",croppath);
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack,croppath);
                                            }
                                        }
                                    });
                                }
                            }).start();
                            return;
                        }
                    }
                }
                Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
            }

        } catch (Throwable th) {
            // rethrow never returns normally. The throw keyword in front only lets the language
            // treat this path as ending here. The original Throwable, checked or not, leaves
            // onActivityResult unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Request codes for the photo flows. They must stay distinct from 1, 2 and RC_SIGN_IN, because
     * onActivityResult checks all of them on the same result.
     */
    private static final int TAKE_BIG_PICTURE = 101;// 相机拍照获取原图
    private static final int CROP_BIG_PICTURE = 102;// 修剪大头像
    private static final int PICK_PICTURE = 103;// 从相册得到头像原图
    private static final int TAKE_PHOTO = 104;
    private static final int PICK_PICTURE_BIG = 105;
    private String fileName;
    /**
     * Path of the current photo. openCamera and OpenGallaryForSmall set it; savebitmap's result or
     * checkImage overwrite it; cropImageUri and onActivityResult read it. So only one photo flow
     * can be in progress at a time.
     */
    private String tmpSavePath = "";
    /**
     * Shared scratch folder on external storage. openCamera creates it, and the photo from the
     * camera is written into it.
     */
    private final String temPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/.cache/Corveltmpfile";
    /**
     * Folder for the compressed copies made in the PICK_PICTURE_BIG branch. It is created on first
     * use.
     */
    private final String compresPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/.cache/compressimg";
    ValueCallback<Uri> mUploadMessage;

    /**
     * The requested crop size, set by openCamera and OpenGallaryForSmall. cropImageUri clamps it
     * to the image and squares it, and keeps the result in these fields.
     */
    private int mCropWidth = 0;
    private int mCropHeight = 0;

    /**
     * 将原图按选定的宽高裁剪后，将结果在Activity的onActivityResult传入bitmap，再调用该方法存储默认路径的bitmap文件
     * @return 返回空串说明存取失败，其他返回存储后的绝对路径
     */
    private String storeCropBitmapToLocalCache(Bitmap cropBitmap){
        // Writes the bitmap as a JPEG at quality 90 to the fixed name new_uri_img.jpg, replacing
        // the previous crop. It returns "" for a null bitmap, a failed write, or a file that ends
        // up empty.
        if (cropBitmap == null){
            return "";
        }
        File temFile = this.getFilesDir();
        // The external temPath is used only when the app files directory is unavailable.
        if (temFile == null){
            temFile = new File(temPath);
            if (!temFile.exists()){
                temFile.mkdirs();
            }
        }
        File chooseimg = new File(temFile.getAbsolutePath()
                + File.separator + "new_uri_img" + ".jpg");
        if (chooseimg.exists()) {
            chooseimg.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(chooseimg);
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            if (chooseimg.exists() && chooseimg.length()> 0){
                return chooseimg.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 打开相机
     * @param isold 为1时拍照后进行裁剪，否则直接返回照片
     */
    public void openCamera(int isold, int width,int height) {

        // isold 1 sends the photo through the crop flow (TAKE_BIG_PICTURE); any other value
        // returns it uncropped (TAKE_PHOTO). width and height are only used by the crop.
        mCropWidth = width;
        mCropHeight = height;

        File file = new File(temPath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        // The random name makes each photo a new file under temPath, and tmpSavePath then points
        // at it for onActivityResult.
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;
        final File photo = new File(tmpSavePath);
        try {
            FileOutputStream out = openFileOutput(fileName,
                    Context.MODE_WORLD_WRITEABLE);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Intent intent;
            // An output file is given to the camera only when external storage is mounted. Without
            // it, the camera returns a thumbnail in the "data" extra, which is exactly the case
            // onActivityResult handles with savebitmap.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imageUri = Uri.fromFile(photo);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
            }
            if (isold == 1) {
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            }else{
                /**
                 * 保存图片到手机
                 */
                startActivityForResult(intent, TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     * isold 为1时选图后进行裁剪，否则压缩后返回
     */
    public void OpenGallaryForSmall(int isold, int width,int height) {

        // isold 1 picks and crops (PICK_PICTURE); any other value picks and compresses
        // (PICK_PICTURE_BIG). tmpSavePath gets a random placeholder that checkImage replaces once
        // the pick returns.
        mCropWidth = width;
        mCropHeight = height;

        File file = new File(temPath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }
        }
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;
        try {
            // If no app can handle the image-pick intent, startActivityForResult throws and a
            // toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (isold == 1) {
                startActivityForResult(intent, PICK_PICTURE);
            }else{
                startActivityForResult(intent, PICK_PICTURE_BIG);
            }
        } catch (Exception e) {
            Toast.makeText(this, "找不到相应的图片选择程序！", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Saves the bitmap as a lossless PNG, at quality 100 (ignored for PNG), into a new temp file
     * in the app files directory and returns its absolute path. It returns "" when the temp file
     * cannot be created or the flush fails.
     */
    private String savebitmap(Bitmap bm) {
        File temFile = null;
        try {
            temFile = File.createTempFile(CFileUtil.getRandNum(),
                    ".jpg", this.getFilesDir());

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(temFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fOut.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return "";
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return temFile.getAbsolutePath();
    }


    /**
     * Before starting the square crop, the method clamps the requested size to the image and
     * squares it. For example, a request of 400 by 300 on a 1000 by 250 image keeps 400, drops 300
     * to 250, and then takes the smaller side, giving 250 by 250. A request of 0 by 0 becomes 150
     * by 150. The bounds come from tmpSavePath, which the callers set to the same file as uri.
     */
    private void cropImageUri(Uri uri, int requestCode,boolean needCompress) {
        int valid_width = 0,valid_height = 0;
        try {
            BitmapFactory.Options opts=new BitmapFactory.Options();
            // Decoding only the bounds reads the width and height without loading pixels. When
            // decoding fails, the out values are not positive, become 0, and disable the clamp to
            // the image size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tmpSavePath, opts);
            valid_width = opts.outWidth > 0 ? opts.outWidth : 0;
            valid_height = opts.outHeight > 0 ? opts.outHeight :0;
            // 裁剪尺寸不超过原图，默认150，并取正方形
            mCropWidth = (mCropWidth > valid_width && valid_width > 0) ? valid_width : mCropWidth;
            mCropHeight = (mCropHeight > valid_height && valid_height> 0) ? valid_height : mCropHeight;
            mCropWidth = mCropWidth > 0 ? mCropWidth : 150;
            mCropHeight = mCropHeight > 0 ? mCropHeight : 150;

            mCropWidth = mCropWidth > mCropHeight?mCropHeight: mCropWidth;
            mCropHeight = mCropWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks a crop activity for a 1:1 crop scaled to mCropWidth by mCropHeight. The bitmap
        // comes back in the result's "data" extra, which the CROP_BIG_PICTURE branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mCropWidth);
        intent.putExtra("outputY", mCropHeight);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true); // 去黑边
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);

    }

    /**
     * Turns a content URI into a file path by reading the DATA column of the media store. The path
     * is written to tmpSavePath only when it is non-empty. When the query returns null, the URI
     * text itself is stored, and the File existence checks in onActivityResult decide what
     * follows.
     */
    private void checkImage(Intent data)   {
        if (data == null) {
            return;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Uri uri = data.getData();
        if (uri == null)
            return;
        String path = uri.toString();
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(actual_image_column_index);
            }
            if (null != path && !TextUtils.isEmpty(path)) {
                tmpSavePath = path;
            }
        } catch (Exception e) {
            Log.e("checkImage", e.getMessage());
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Runs on the UI thread so the clipboard and the toast are used from there, not from the Lua
     * thread that calls this.
     */
    public static void copyUrlToClipboard(final String Url){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", Url);
                cm.setPrimaryClip(clip);
                Toast.makeText(Lua_SDK.context, "复制成功!", Toast.LENGTH_LONG).show();
                System.out.println("mmdd");
            }
        };
        Lua_SDK.context.runOnUiThread (r);
    }

    /**
     * Broadcasts a media-scan request for the file at Url so the system scans that file, then
     * shows a toast. Nothing is checked or returned.
     */
    public static void updatephoto(final String Url){
        Lua_SDK.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(Url));
                intent.setData(uri);
                Lua_SDK.context.sendBroadcast(intent);
                Toast.makeText(Lua_SDK.context, "保存成功!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the result of ChannelUtil.getChannel to Lua and releases the handle.
     */
    public static void getBindNumber(int luaFuncId) {
        //执行lua function
        callLuaFunc(luaFuncId, ChannelUtil.getChannel(Lua_SDK.context));
    }

    /**
     * Returns the value to Lua directly, passing "null" as the second argument.
     */
    public static String getJavaChannelInfo() {
        return ChannelUtil.getChannelInfo(Lua_SDK.context,"null");
    }

    /**
     * width and height arrive as decimal strings, so a value that is not a number throws
     * NumberFormatException, which is not caught here. fileName is used as the full output path.
     * Lua gets "" only when the PNG is written, and the call comes before the stream is flushed
     * and closed.
     */
    public static void createQRCode(String url, String width, String height,String fileName, int luaFuncId){
        System.out.print("url:"+url);
        System.out.print("width:"+width);
        System.out.print("height:"+height);
        System.out.print("fileName:"+fileName);

        //获取二维码图像
        Bitmap bitmap = ZXingUtils.createQRImage(url,Integer.parseInt(width),Integer.parseInt(height));
        //在指定目录创建一个空文件并获取文件对象
        File mFile = new File(fileName,"");
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            //将位图信息写进指定文件
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                //执行lua function
                callLuaFunc(luaFuncId,"");
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the string "true".
     */
    public static String getIsHaveAiBeiApi() { // 是否完成爱贝初始化，固定返回true
        boolean isHaveInitAiBei = true;
        return isHaveInitAiBei + "";

    }

    /**
     * Always returns the string "true" without checking any package.
     */
    public static String checkInstallAPk() {
        boolean isApkInstalled = true;
        return isApkInstalled + "";

    }

    public static void installAPk(String apkFilePath) {
        ApkTools.installAPk( Lua_SDK.context, apkFilePath);
    }

    /**
     * Stores the value for the Referer header that LxWebViewClient sends and always returns
     * "true".
     */
    static public String setRefererStr(String referer){
        System.out.println("--------------setRefererStr------ij " + referer);
        refererStr = referer;
        return String.valueOf(true);
    }

    /**
     * 检查指定类中是否存在指定方法：0 存在，-100 类不存在，-200 方法不存在
     */
    @SuppressLint("NewApi")
    public static String getClassReturn2(String parseJson) {
        // Expects JSON such as {"className":"java.lang.String","methodName":"valueOf","para":[2]},
        // where each para entry is 1 for String and anything else for int. That example looks up
        // valueOf(int) and returns "0". An empty para looks up a method with no parameters.
        // getMethod finds only public methods, so a non-public one gives "-200".
        int result = 0;
        String className = "", methodName = "";//类名和方法名
        JSONArray para;
        Class[] mparaTypeName = null;
        JSONObject object = JSON.parseObject(parseJson);
        className = object.getString("className");
        methodName = object.getString("methodName");
        para = object.getJSONArray("para");//参数

        int paraCount = para.size();
        if (paraCount > 0) {
            mparaTypeName = new Class[paraCount];
            for (int i = 0; i < paraCount; i++) {
                // The cast relies on fastjson parsing small whole numbers in the array as Integer.
                // A missing para key makes para.size() throw before any lookup happens.
                Integer paraType = (Integer) para.get(i);
                if (paraType == 1) {  //事先约定好，如果param是1是字符串类型，否则是int类型
                    mparaTypeName[i] = String.class;
                } else {
                    mparaTypeName[i] = int.class;
                }
            }
        }
        try {
            Class<?> clazz = Class.forName(className);
            clazz.getMethod(methodName, mparaTypeName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = -100;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            result = -200;
        }

        return result + "";
    }

    /**
     * Reads the app label through its resource id and sends it to Lua. When the label has no
     * resource id, getString throws, the exception is only printed, and Lua is never called.
     */
    public static synchronized void getPrivateAppName(int luaFuncId) {
        try {
            int labelRes = Lua_SDK.context
                    .getPackageManager()
                    .getPackageInfo(Lua_SDK.context.getPackageName(), 0).applicationInfo.labelRes;
            //执行lua function
            callLuaFunc(luaFuncId, Lua_SDK.context.getResources().getString(labelRes));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android M, or when nothing needs requesting, Lua gets "checkPermissions" immediately.
     * Otherwise the system dialog opens, and the answer arrives in onRequestPermissionsResult
     * under PERMISSON_REQUESTCODE_READ_PHONE_STATE.
     */
    public static void checkPermissions(int luaFuncId) {
        permissionCallback = luaFuncId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = findDeniedPermissions(needPermissions);
            if (deniedPermissionList != null && deniedPermissionList.size() >0) {
                //进行权限的申请
                ActivityCompat.requestPermissions(Lua_SDK.context, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), PERMISSON_REQUESTCODE_READ_PHONE_STATE);
            } else {
                // 权限已通过，直接回调lua
                callLuaFunc(permissionCallback, "checkPermissions");
            }
        } else {
            // 权限已通过，直接回调lua
            callLuaFunc(permissionCallback, "checkPermissions");
        }
    }

    /**
     * Works like checkPermissions with the storage permissions, but below Android M it calls no
     * Lua function, so that case gets no reply.
     */
    public static void serviceCheckPermissions(int luaFuncId) {
        permissionCallback = luaFuncId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = findDeniedPermissions(imgNeedPermissions);
            if (deniedPermissionList != null && deniedPermissionList.size() >0) {
                //进行权限的申请
                ActivityCompat.requestPermissions(Lua_SDK.context, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE );
            } else {
                // 权限已通过，直接回调lua
                callLuaFunc(permissionCallback, "serviceCheckPermissions");
            }
        }
    }

    /**
     * A permission is listed when it is not granted, or when the system says a rationale should be
     * shown. The list is never null, so the null checks in the callers always pass.
     */
    public static List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(Lua_SDK.context, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(Lua_SDK.context, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Every entry must be PERMISSION_GRANTED. An empty array yields true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] paramArrayOfInt) {
        // On denial the method only prints. Lua is not called, and permissionCallback is left
        // unreleased.
        if (requestCode == PERMISSON_REQUESTCODE_READ_PHONE_STATE) {
            if (verifyPermissions(paramArrayOfInt)) {
                // 权限已通过，回调lua
                callLuaFunc(permissionCallback, "checkPermissions");
            }else{
                System.out.println(" --------- tarvo onRequestPermissionsResult 3");
            }
        }else if (requestCode == PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE){
            if (verifyPermissions(paramArrayOfInt)) {
                // 权限已通过，回调lua
                callLuaFunc(permissionCallback, "serviceCheckPermissions");
            }else{
                System.out.println(" --------- tarvo onRequestPermissionsResult 5");
            }
        }
    }

    /**
     * The unchecked cast is erased at run time, so the original throwable is thrown as it is. At
     * the call site T is inferred as RuntimeException, which lets checked exceptions pass without
     * being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
