/*
 * Delegates straight to ImageUtil's compression with the same source and destination paths.
 */
package com.lexun.sqlt.util;

import com.lexun.common.utils.ImageUtil;

public class MyImageUtil {

    public static void compressImageFromFile(String src, String dest) {
        ImageUtil.compressImageFromFile(src, dest);
    }
}
