/*
 * Static helpers shared by the SDK: app meta-data and signing-hash lookup, network and device
 * queries, toasts, resource lookup by name through ResHelper, and conversion of design pixels into
 * screen pixels and text sizes. It keeps the last logged-in UserTO as Gson JSON under one key in
 * the private a8_sdk preferences, and saveUser, getUserTO and cleanUserTO all use that key. The
 * remaining helpers hash text, make random strings and fetch images on a background thread.
 */
package com.sollarix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollarix.sdk.model.UserTO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * SDK 工具方法
 */
public class Util {

    private static final String TAG = "A8_util";
    private static final String PREFS_NAME = "a8_sdk";
    private static final String LAST_USER_KEY = "a8_lastLoginUser";
    // 界面按 1920 像素宽的横屏设计
    private static final float DESIGN_WIDTH = 1920f;

    /**
     * 读取 application 的 meta-data，没有时返回 ""
     */
    public static String getApplicationData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(name);
                if (value != null) {
                    // String.valueOf turns non-string meta-data into text, so an integer value 42
                    // comes back as "42".
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 签名证书的 SHA 摘要（Base64），失败时返回 ""
     */
    public static String getHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                // Only the first signature is digested, because the return inside the loop ends
                // the method; later signatures never affect the result.
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 按名字取字符串资源，没有时返回 ""
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // Any id of 0 or below is treated as not found.
        return id > 0 ? context.getString(id) : "";
    }

    public static int getStringId(Context context, String name) {
        return ResHelper.getInstance(context).getStringId(name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResHelper.getInstance(context).getDrawableId(name);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(ResHelper.getInstance(context).getColorId(name));
    }

    /**
     * 设计像素换算成屏幕像素（按屏幕长边 / 1920）
     */
    public static int getInt(Context context, int designPx) {
        // Rounds to the nearest pixel: at scale 0.6667 (see getScale), 90 design px gives
        // round(60.0) = 60.
        return Math.round(designPx * getScale(context));
    }

    /**
     * 设计像素的字号换算成 sp，供 TextView.setTextSize 使用
     */
    public static float getTextSize(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing by scaledDensity turns pixels into sp, because setTextSize scales sp back up by
        // the same factor. On a 1280x720 screen with scaledDensity 2.0, 48 design px gives 48 *
        // 0.6667 / 2 = 16 sp.
        return designPx * getScale(context) / dm.scaledDensity;
    }

    private static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the longer screen edge, so the result is the same in portrait and landscape:
        // 1280x720 gives 1280 / 1920 = 0.6667, and 1920x1080 gives exactly 1.
        return Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    public static boolean isEmail(String email) {
        // A null address is rejected before matching, and the whole string must match the platform
        // email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 保存当前登录用户
     */
    public static void saveUser(Context context, UserTO user) {
        // Overwrites any earlier user. Gson skips static fields such as CREATOR, so the stored
        // JSON holds the instance fields, token and password included.
        sharedPreferencesSave(LAST_USER_KEY, new Gson().toJson(user), context);
    }

    /**
     * 当前登录用户，没有时返回 null
     */
    public static UserTO getUserTO(Context context) {
        String json = getPreferences(context).getString(LAST_USER_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // JSON that cannot be parsed is logged and treated as no saved user.
            return new Gson().fromJson(json, UserTO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void cleanUserTO(Context context) {
        // Goes through the null-value path of sharedPreferencesSave, so getUserTO returns null
        // afterwards.
        sharedPreferencesSave(LAST_USER_KEY, null, context);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void sharedPreferencesSave(String key, String value, Context context) {
        // commit writes synchronously on the calling thread before returning.
        getPreferences(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null system value becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 小写十六进制 MD5
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative before formatting, so byte -1
                // becomes "ff"; the 16-byte digest yields 32 characters. A null text throws inside
                // the try and yields "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 指定长度的随机串
     */
    public static String createUUID(int length) {
        StringBuilder sb = new StringBuilder();
        // Each UUID adds 32 hex characters, so a length of 40 appends two (64 characters) and
        // keeps the first 40. Length 0 returns "", and a negative length makes substring throw.
        while (sb.length() < length) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, length);
    }

    /**
     * 在线程中下载图片，解码后以 Message.obj 发给 handler
     */
    public static void getBitmapFromUrl(Context context, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Connecting and reading each wait at most 10 seconds. Any failure, including
                    // an image that cannot be decoded, is only logged, and the handler receives
                    // nothing.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        // The handler runs the message on its own looper's thread, so a handler
                        // made on the main thread can put the bitmap into a view directly.
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    } else {
                        Log.d(TAG, "getBitmapFromUrl: cannot decode " + url);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "getBitmapFromUrl: " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
