/*
 * Robolectric tests drive the activity's embedded WebView the way calls from Lua would. Each test
 * opens a view through LoadWebView or LoadAlipayWebView and then fakes what the page does: link
 * taps go through the WebViewClient, downloads through the DownloadListener and file picks through
 * the chrome client. Results are checked through Robolectric shadows. The activity and lua(id),
 * which lists what reached a Lua callback id, come from GameTestBase. After every open the tests
 * fetch the view again with getWebView rather than keep an older one.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends GameTestBase {

    /**
     * Opens a URL (last argument 0) at left 10, top 20, size 300 by 200; the first test checks
     * that these become the view's FrameLayout margins and size. Returns the view that is current
     * after the call.
     */
    private WebView show(String url) {
        activity.LoadWebView(url, 10, 20, 300, 200, 0);
        return activity.getWebView();
    }

    /**
     * Simulates a link tap by calling the installed WebViewClient directly; true means the client
     * handled the URL itself instead of letting the view load it.
     */
    private boolean click(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pageAndHtmlAreShownWhereAskedThenReloadedAndRemoved() {
        WebView webView = show("https://game.test/notice");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(List.of(10, 20, 300, 200), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals("https://game.test/notice", shadowOf(webView).getLastLoadedUrl());

        // On the same view, mode 0 loads the argument as a URL and mode 1 loads it as HTML data.
        activity.loadUrl("https://game.test/next", 0);
        assertEquals("https://game.test/next", shadowOf(webView).getLastLoadedUrl());
        activity.loadUrl("<b>rules</b>", 1);
        assertEquals("<b>rules</b>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        activity.reloadWebView();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Opening again in mode 1 takes HTML instead of a URL; removeWebView then detaches that
        // view, so the content view no longer holds it.
        activity.LoadWebView("<p>hi</p>", 0, 0, 50, 50, 1);
        WebView htmlView = activity.getWebView();
        assertEquals("<p>hi</p>", shadowOf(htmlView).getLastLoadDataWithBaseURL().data);
        activity.removeWebView();
        assertEquals(-1, activity.getContentView().indexOfChild(htmlView));
    }

    @Test
    public void linksFollowTheirRules() {
        WebView webView = show("https://game.test/");
        // The go-back link is consumed and the view is destroyed.
        assertTrue(click(webView, "https://game.test/web_to_client_goback"));
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // The callback id is set before the view is shown; the webtolua link then reaches callback
        // 71 as the whole URL, query included, and the view is destroyed as well.
        activity.setWebViewCallBack(71);
        webView = show("https://game.test/");
        click(webView, "https://game.test/webtolua?order=7");
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(List.of("https://game.test/webtolua?order=7"), lua(71));

        // Links to wx.tenpay.com are loaded by the view itself, with the Referer header taken from
        // setRefererStr.
        AppActivity.setRefererStr("https://pay.game.test");
        webView = show("https://game.test/");
        click(webView, "https://wx.tenpay.com/pay?id=1");
        assertEquals("https://wx.tenpay.com/pay?id=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://pay.game.test", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // A plain http link is loaded in place too.
        click(webView, "http://game.test/page2");
        assertEquals("http://game.test/page2", shadowOf(webView).getLastLoadedUrl());

        // A non-web scheme leaves the app: an activity is started whose intent carries the same
        // URI and the BROWSABLE category.
        click(webView, "weixin://wap/pay?prepay=1");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://wap/pay?prepay=1"), app.getData());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void downloadOpensInTheBrowser() {
        WebView webView = show("https://game.test/");
        shadowOf(webView).getDownloadListener().onDownloadStart("download://game.test/app.apk", "", "", "", 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://game.test/app.apk"), browser.getData());
    }

    @Test
    public void fileChooserHandsTheChosenFileToThePageEachTime() {
        WebView webView = show("https://game.test/upload");
        AppActivity.webChromeClient chrome = (AppActivity.webChromeClient) shadowOf(webView).getWebChromeClient();
        List<Uri> chosen = new ArrayList<>();

        // Each chooser request gets exactly one answer. A picked file arrives as the same Uri
        // object and a cancel arrives as null, and the second request still reaches its own
        // callback.
        chrome.openFileChooser(chosen::add);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://files.test/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));

        chrome.openFileChooser(chosen::add);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, chosen.size());
        assertSame(file, chosen.get(0));
        assertNull(chosen.get(1));
    }

    @Test
    public void payWebViewBackButtonHidesItselfAndTellsLua() {
        // Callback id 72 is the first argument; the pay view holds its back button as child 0.
        activity.LoadAlipayWebView(72, "https://pay.game.test/", 0, 0, 300, 200, 0);
        ImageView back = (ImageView) activity.getWebView().getChildAt(0);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(List.of("1"), lua(72));
    }

    @Test
    public void payWebViewOpenedAgainAfterThePageLeftHasItsBackButton() {
        activity.LoadAlipayWebView(72, "https://pay.game.test/", 0, 0, 300, 200, 0);
        WebView first = activity.getWebView();
        // Leaving through the go-back link removes the first pay view from the content view.
        click(first, "https://pay.game.test/web_to_client_goback");
        assertEquals(-1, activity.getContentView().indexOfChild(first));

        // The reopened view has a fresh callback id, and its back button must report to 73, not to
        // the old 72.
        activity.LoadAlipayWebView(73, "https://pay.game.test/", 0, 0, 300, 200, 0);
        ImageView back = (ImageView) activity.getWebView().getChildAt(0);
        back.performClick();
        assertEquals(List.of("1"), lua(73));
    }
}
