/*
 * Static helpers that gather device and app facts for reporting. Most calls pass straight to Util,
 * while getVersionName and the two meta-data readers return fallback values instead of throwing.
 */
package com.a8.csdk.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sollarix.sdk.util.Util;

public class CSDKUtils {

    public static String getDeviceId(Context context) {
        return Util.getDeviceId(context);
    }

    public static String getModel() {
        return Util.getModel();
    }

    public static String getRelease() {
        return Util.getRelease();
    }

    public static String MD5(String str) {
        return Util.MD5(str);
    }

    /**
     * Wall-clock milliseconds since the epoch, so the value can jump if the device clock is
     * changed.
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    //应用的版本名(versionName)
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    //子渠道id: meta-data "subChannelId", 没有时为""
    public static String getCsdkSubChannelId(Context context) {
        return Util.getApplicationData(context, "subChannelId");
    }

    //域名配置: meta-data "CSDK_DOMAIN" (0,1,2), 没有时为-1(使用默认域名)
    public static int getCsdkDomain(Context context) {
        try {
            // Spaces around the number are trimmed. A missing entry, a null value or text such as
            // "abc" all land in the catch and yield -1.
            return Integer.parseInt(Util.getApplicationData(context, "CSDK_DOMAIN").trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
