/*
 * Shared setup for the game tests: before each test, a fake media store is registered under the
 * MediaStore authority, and AppActivity is started through its full lifecycle. Lua code never
 * runs. lua() instead collects the Lua bridge's log lines of the form "call <id> <value>" for one
 * id, after running the main looper's queued work. awaitLua adds polling for answers posted from
 * other threads.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Starts the game activity as Android does; the test plays the engine and the game's Lua. */
public abstract class GameTestBase {

    protected AppActivity activity;

    /** The device's media store: its images have the file at imagePath; a scanned file keeps its file Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by a test; query() always returns this one path, whatever Uri or selection is asked
         * for.
         */
        static String imagePath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{imagePath});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The scanned file comes back as a file Uri under EXTRA_STREAM, whatever method name
            // is called.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startGame() {
        // Registered before the activity starts, so every media-store query the activity makes
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the Lua function with this id has been called with, read from the Lua bridge's log. */
    protected static List<String> lua(int luaFuncId) {
        // Idling first runs the posted callbacks, so answers sent through the main thread are
        // logged before they are read.
        idle();
        // The trailing space keeps ids apart: for id 7, the prefix "call 7 " does not match "call
        // 73 0".
        String prefix = "call " + luaFuncId + " ";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** As lua(), after waiting for the answers that the activity sends from a thread of its own. */
    protected static List<String> awaitLua(int luaFuncId) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, then returns whatever has arrived,
        // which may be empty.
        for (int i = 0; i < 100 && lua(luaFuncId).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return lua(luaFuncId);
    }
}
