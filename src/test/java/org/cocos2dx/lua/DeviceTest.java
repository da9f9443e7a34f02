/*
 * Checks AppActivity's device-facing entry points: network-change reports, clipboard and gallery
 * saving, a method probe, app name and channel, runtime permissions, notch handling, QR code files
 * and APK installs. Results either go to Lua, where lua(id) reads them, or are returned directly
 * as strings. Robolectric shadows stand in for the connectivity, clipboard, toast, permission and
 * package services.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTestBase {

    private static NetworkInfo network(int type, boolean available) {
        // A connected network is also available and connected; a disconnected one is neither.
        return ShadowNetworkInfo.newInstance(available ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, available, available);
    }

    /**
     * Sets the active network and the Wi-Fi and mobile entries, broadcasts the connectivity
     * change, and returns every value Lua function 73 has received so far, not just the latest.
     */
    private List<String> networkChangesTo(NetworkInfo active, boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(active);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return lua(73);
    }

    @Test
    public void networkChangesReachLua() {
        activity.setNetWorkCallBack(73);
        networkChangesTo(network(ConnectivityManager.TYPE_WIFI, true), true, true);
        networkChangesTo(network(ConnectivityManager.TYPE_MOBILE, true), false, true);
        // Each of the three changes adds one value: the Wi-Fi, mobile and no-network states give
        // 0, 1 and 3, in that order.
        assertEquals(List.of("0", "1", "3"), networkChangesTo(null, false, false));
    }

    @Test
    public void clipboardAndSaveToGallery() {
        AppActivity.copyUrlToClipboard("https://game.test/invite/42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://game.test/invite/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        AppActivity.updatephoto("/sdcard/shot.png");
        // Saving to the gallery broadcasts a media-scanner request for the file's Uri and then
        // shows a toast.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), scan.getData());
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void methodProbeTellsMethodClassOrNeither() {
        // The probe reads className, methodName and para from JSON. The existing method with para
        // [1,1,2] gives 0, an unknown class gives -100, and the same method with para [2] gives
        // -200.
        assertEquals("0", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.AppActivity\",\"methodName\":\"googlePay\",\"para\":[1,1,2]}"));
        assertEquals("-100", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.NoSuchClass\",\"methodName\":\"googlePay\",\"para\":[]}"));
        assertEquals("-200", AppActivity.getClassReturn2(
                "{\"className\":\"org.cocos2dx.lua.AppActivity\",\"methodName\":\"googlePay\",\"para\":[2]}"));
    }

    @Test
    public void appNameAndChannel() {
        AppActivity.getPrivateAppName(74);
        // getPrivateAppName answers with the app_name resource; the test build's channel is
        // expected to be google, both through Lua and directly.
        assertEquals(List.of(activity.getString(com.szmmyhw.qyby.gg.R.string.app_name)), lua(74));
        AppActivity.getBindNumber(77);
        assertEquals(List.of("google"), lua(77));
        assertEquals("google", AppActivity.getJavaChannelInfo());
    }

    @Test
    public void permissionsAnswerLuaOnlyWhenGranted() {
        // Lua 75 is answered only from the permission result, not when the request starts.
        AppActivity.checkPermissions(75);
        assertEquals(AppActivity.PERMISSON_REQUESTCODE_READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // A denial leaves Lua 75 uncalled; only a grant answers, with the method's name.
        activity.onRequestPermissionsResult(0, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(lua(75).isEmpty());
        activity.onRequestPermissionsResult(0, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("checkPermissions"), lua(75));

        // With the image permissions already granted, serviceCheckPermissions answers Lua 76
        // directly.
        shadowOf(activity.getApplication()).grantPermissions(AppActivity.imgNeedPermissions);
        AppActivity.serviceCheckPermissions(76);
        assertEquals(List.of("serviceCheckPermissions"), lua(76));
    }

    @Test
    public void notchTurnsTheGameToLandscape() {
        // Before the notch feature is set the probe gives false; an activity started after it is
        // set gives new_true and asks for landscape.
        assertEquals("false", AppActivity.hasNotchScreen());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        AppActivity notched = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("new_true", AppActivity.hasNotchScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, notched.getRequestedOrientation());
    }

    @Test
    public void qrCodeIsWrittenAsPng() throws Exception {
        File png = new File(activity.getCacheDir(), "invite.png");
        AppActivity.createQRCode("https://game.test/invite/42", "200", "200", png.getAbsolutePath(), 78);
        // Lua 78 gets an empty string once the PNG is written. The file is then read back and
        // decoded with ZXing to prove it holds the URL.
        assertEquals(List.of(""), lua(78));
        BufferedImage image = ImageIO.read(png);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals("https://game.test/invite/42",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void apkInstallAsksThePackageInstaller() {
        AppActivity.installAPk("/sdcard/update.apk");
        // installAPk starts a view intent for the file with the package-archive type, as a new
        // task.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // checkInstallAPk and getIsHaveAiBeiApi both return "true" here.
        assertEquals("true", AppActivity.checkInstallAPk());
        assertEquals("true", AppActivity.getIsHaveAiBeiApi());
    }
}
