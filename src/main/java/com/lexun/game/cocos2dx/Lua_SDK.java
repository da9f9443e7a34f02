/*
 * Static bridge for Lua calls that need the running game Activity, such as keeping the screen on
 * and opening the gallery. setContext must run first, since every method dereferences context.
 */
package com.lexun.game.cocos2dx;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Lua_SDK {

    /** 正在运行的游戏Activity */
    public static Cocos2dxActivity context;

    /** 相册选图（请求码2）的lua回调，-1 表示未设置 */
    public static int openGallaryCallBack = -1;

    public static void setContext(Cocos2dxActivity activity) {
        context = activity;
    }

    public static void setKeepScreenOn(final boolean keepScreenOn) {
        // Window flags are changed on the UI thread, so this method may be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepScreenOn) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /** 打开相册，选中的图片压缩为 error.jpg 后回调lua（AppActivity.onActivityResult 请求码2） */
    public static void openGallary(int luaFuncId) {
        // Stored before the picker starts so the result handler can find the callback when request
        // 2 returns.
        openGallaryCallBack = luaFuncId;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(intent, 2);
    }
}
