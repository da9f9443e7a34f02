/*
 * Shrinks an image file by a power-of-two sample factor until both sides fit within MAX_SIZE, then
 * writes the result as a JPEG at quality 80.
 */
package com.lexun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static final int MAX_SIZE = 800;

    /** 按比例缩小 src 的图片（边长不超过 MAX_SIZE），以JPEG保存到 dest */
    public static void compressImageFromFile(String src, String dest) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        int sampleSize = 1;
        // Doubles until both sampled sides are at most 800. A 2000×1500 image goes 1→2 (1000 is
        // still too wide)→4, which gives 500×375.
        while (opts.outWidth / sampleSize > MAX_SIZE || opts.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        // An unreadable source yields no bitmap, so nothing is written.
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
