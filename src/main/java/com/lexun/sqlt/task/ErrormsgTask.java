/*
 * Uploads each saved crash report from MessageExceptionHandler's report directory as a plain-text
 * POST body and hands each parsed answer to a listener. exec lists the files on the caller's
 * thread, then one background thread posts them in order, one at a time, and delivers every result
 * through the Activity's UI thread. setContext must be called before exec, because both the
 * directory and the URL come from that context. Reports are never deleted here.
 */
package com.lexun.sqlt.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lexun.game.cocos2dx.MessageExceptionHandler;
import com.lexun.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.szmmyhw.qyby.gg.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把保存的错误报告逐个提交到错误报告服务器，每个文件提交完后在UI线程回调 onOver
 */
public class ErrormsgTask {

    public interface OnPostErrorMessageOverListener {
        /** @param baseJsonBean 服务器的应答，无法连接或无法解析时为 null */
        void onOver(BaseJsonBean baseJsonBean, String filePath);
    }

    private final Activity activity;
    private Context context;
    private Application app;
    private OnPostErrorMessageOverListener listener;

    public ErrormsgTask(Activity activity) {
        this.activity = activity;
    }

    public ErrormsgTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public ErrormsgTask setApp(Application app) {
        this.app = app;
        return this;
    }

    public void setListener(OnPostErrorMessageOverListener listener) {
        this.listener = listener;
    }

    public void exec() {
        final File[] files = MessageExceptionHandler.getReportDir(context).listFiles();
        // If there is no directory (listFiles gives null) or it is empty, no thread starts and no
        // callbacks are made.
        if (files == null || files.length == 0) {
            return;
        }
        final String url = context.getString(R.string.error_report_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final File file : files) {
                    final BaseJsonBean answer = post(url, file);
                    // Exactly one UI callback is made per file, even when the answer is null.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onOver(answer, file.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static BaseJsonBean post(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reading the answer completes the request. An HTTP error status makes this throw, so
            // the result ends as null.
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            return JSON.parseObject(body.toString("UTF-8"), BaseJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnect runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
