/*
 * Records an uncaught exception as a timestamped log file in the app's errorlog directory. It then
 * passes the exception on to the handler that was the default when the singleton was first made.
 * getInstance creates that singleton once and, on every call, points it at the given context,
 * whose files directory the next report uses. getReportDir is the only place the directory is
 * named, so code that reads reports lists the same folder.
 */
package com.lexun.game.cocos2dx;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把错误信息保存为错误报告文件（下次启动时由 ErrormsgTask 提交），再交给原来的默认处理器
 */
public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static MessageExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private MessageExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    public static synchronized MessageExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MessageExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        }
        instance.mContext = context;
        return instance;
    }

    /** 错误报告文件所在目录 */
    public static File getReportDir(Context context) {
        return new File(context.getFilesDir(), "errorlog");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving first keeps the report on disk even when the chained handler ends the process.
        saveReport(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveReport(Thread thread, Throwable ex) {
        File dir = getReportDir(mContext);
        dir.mkdirs();
        Date now = new Date();
        File file = new File(dir, "crash-" + now.getTime() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // A failed write is only printed; the exception is still chained.
            e.printStackTrace();
        }
    }
}
