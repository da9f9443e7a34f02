/*
 * Builds a unique-name number: the current milliseconds followed by a random number from 100 to
 * 999.
 */
package com.lexun.common.utils;

import java.util.Random;

public class CFileUtil {

    private static final Random RANDOM = new Random();

    /** 用于生成不重复文件名的随机数字串（至少3位） */
    public static String getRandNum() {
        return System.currentTimeMillis() + String.valueOf(100 + RANDOM.nextInt(900));
    }
}
