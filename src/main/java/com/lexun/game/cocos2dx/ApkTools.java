/*
 * Hands an APK file to the system package installer through a view intent with a file Uri.
 */
package com.lexun.game.cocos2dx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkTools {

    /** 调用系统安装程序安装指定的apk文件 */
    public static void installAPk(Context context, String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity outside one
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
