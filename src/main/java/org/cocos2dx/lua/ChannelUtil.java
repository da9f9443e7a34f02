/*
 * Reads the app's channel name from the CHANNEL meta-data entry in its own manifest, falling back
 * to a default the caller gives.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /** 渠道号写在 AndroidManifest.xml 的 meta-data "CHANNEL" 中 */
    private static final String CHANNEL_KEY = "CHANNEL";

    public static String getChannel(Context context) {
        return getChannelInfo(context, "");
    }

    public static String getChannelInfo(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing entry, or one that is not a string, reads as null here, so the default is
            // returned.
            if (info.metaData != null && info.metaData.getString(CHANNEL_KEY) != null) {
                return info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
