/*
 * Covers what starting and destroying AppActivity sets up, and the round trip of a crash report. A
 * report is made by handing an exception straight to the installed default handler. A later start
 * uploads it to a local ReportServer on the port of the app's error_report_url, after which the
 * file must be gone. Posting directly through ErrormsgTask with no server listening shows that an
 * unreachable server leaves the report in place.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lexun.game.cocos2dx.Lua_SDK;
import com.lexun.game.cocos2dx.MessageExceptionHandler;
import com.lexun.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.lexun.sqlt.task.ErrormsgTask;
import com.szmmyhw.qyby.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndCrashReportTest extends GameTestBase {

    @Test
    public void startJoinsTheGameAndDestroyLetsGo() {
        assertSame(activity, Lua_SDK.context);
        // getInstance returns the one singleton, and the start must have installed it as the
        // default handler.
        assertSame(MessageExceptionHandler.getInstance(activity), Thread.getDefaultUncaughtExceptionHandler());
        View webView = activity.getContentView().getChildAt(1);
        assertTrue(webView instanceof WebView);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(1, networkReceivers());
        assertEquals("collection enabled: false", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Destroying the activity clears a keep-screen-on flag set before it and unregisters the
        // connectivity receiver.
        activity.onDestroy();
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, networkReceivers());
    }

    private int networkReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Only receivers that filter on the connectivity action are counted, so other
            // registrations don't affect the result.
            if (wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void crashReportIsSentAtTheNextStartAndDeleted() throws Exception {
        File report = crash();
        // The test server listens on the port named in the app's own report URL, so the upload
        // reaches it.
        int port = Uri.parse(activity.getString(R.string.error_report_url)).getPort();
        ReportServer server = ReportServer.start(port);
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // The upload runs on a background thread and answers through the main looper, so the
            // test sleeps and idles up to 100 times.
            for (int i = 0; i < 100 && report.exists(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertFalse(report.exists());
            assertEquals(1, server.reports().size());
            assertTrue(server.reports().get(0).contains("IllegalStateException: boom"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void crashReportStaysWhenTheServerCannotBeReached() throws Exception {
        File report = crash();
        final List<BaseJsonBean> answers = new ArrayList<>();
        // A task run with no server listening posts the one file, fails, and gives the listener a
        // null answer.
        ErrormsgTask task = new ErrormsgTask(activity).setContext(activity).setApp(activity.getApplication());
        task.setListener((answer, filePath) -> answers.add(answer));
        task.exec();
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // ErrormsgTask never deletes a report, so the file stays.
        assertTrue(report.exists());
    }

    /** An uncaught exception reaches the handler that the start installed, which leaves one report. */
    private File crash() throws Exception {
        // The handler is called directly instead of the exception being thrown, so the test thread
        // keeps running while the report is written.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        File[] reports = MessageExceptionHandler.getReportDir(activity).listFiles();
        // Exactly one report file must exist, and it must hold the exception's message.
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("boom"));
        return reports[0];
    }
}
