/*
 * Process-wide SQLite store with two tables, user and purchase, created once at version 1. Callers
 * obtain the single instance through getInstance. Every data method is synchronized on that
 * instance, so concurrent calls run one at a time. destroy closes the database and clears the
 * instance, so the next getInstance opens a fresh helper. Rows map to UserTO and GPLocalPurchase
 * by column position.
 */
package com.sollarix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googleplay.pay.GPLocalPurchase;
import com.sollarix.sdk.model.UserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：登录过的用户、待验证的 Google Play 购买
 */
public class DBUtil extends SQLiteOpenHelper {

    private static final String DB_NAME = "a8_sdk.db";
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables unchanged.
     */
    private static final int DB_VERSION = 1;
    /**
     * The SELECT and INSERT statements and the positional reads in readUser all share this column
     * order, so reordering or adding a column requires changing the index numbers there too.
     */
    private static final String USER_COLUMNS = "uid, token, userName, password, thirdType, thirdUid, thirdToken, fast, lastLoginTime, lastTipTime";
    /**
     * Also read by position in getAllPurchase: index 0 is sdkOrderId, through index 5 for
     * postFlag.
     */
    private static final String PURCHASE_COLUMNS = "sdkOrderId, purchaseData, dataSignature, lastTime, times, postFlag";

    private static DBUtil mInstance;

    private DBUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBUtil getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton does not hold on to the Activity
            // that first called it.
            mInstance = new DBUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 关闭数据库并释放实例
     */
    public static synchronized void destroy() {
        if (mInstance != null) {
            // Taking the instance lock waits for any data method still running before the database
            // is closed.
            synchronized (mInstance) {
                mInstance.close();
            }
            mInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, token TEXT, userName TEXT, password TEXT, thirdType INTEGER, "
                + "thirdUid TEXT, thirdToken TEXT, fast INTEGER, lastLoginTime INTEGER, lastTipTime INTEGER)");
        db.execSQL("CREATE TABLE purchase (sdkOrderId TEXT PRIMARY KEY, purchaseData TEXT, dataSignature TEXT, "
                + "lastTime INTEGER, times INTEGER, postFlag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 最近登录的用户在前，最多 limit 个；没有时返回空数组
     */
    public synchronized UserTO[] getAllUser(int limit) {
        // LIMIT is bound as text. With limit 3 and five stored users, the three with the latest
        // lastLoginTime come back, newest first.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + USER_COLUMNS + " FROM user ORDER BY lastLoginTime DESC LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            UserTO[] users = new UserTO[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                users[i] = readUser(c);
            }
            return users;
        } finally {
            c.close();
        }
    }

    public synchronized UserTO getUserByUid(String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT " + USER_COLUMNS + " FROM user WHERE uid = ?", new String[]{uid});
        try {
            // Returns null when no row has this uid.
            return c.moveToFirst() ? readUser(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 按 uid 插入或替换
     */
    public synchronized void saveUser(UserTO user) {
        // INSERT OR REPLACE rewrites the whole row for the uid, so any field left unset on the
        // UserTO overwrites the stored value. fast is saved as 1 or 0.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO user (" + USER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{user.getUid(), user.getToken(), user.getUserName(), user.getPassword(), user.getThirdType(),
                        user.getThirdUid(), user.getThirdToken(), user.isFast() ? 1 : 0, user.getLastLoginTime(), user.getLastTipTime()});
    }

    public synchronized void updateUserPassword(String userName, String pwd) {
        // Matches by userName rather than by the uid key, so every row sharing that name is
        // updated.
        getWritableDatabase().execSQL("UPDATE user SET password = ? WHERE userName = ?", new Object[]{pwd, userName});
    }

    public synchronized void insertPurchase(GPLocalPurchase p) {
        // A record whose sdkOrderId already exists replaces the stored row.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO purchase (" + PURCHASE_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{p.getSdkOrderId(), p.getPurchaseData(), p.getDataSignature(), p.getLastTime(), p.getTimes(), p.getPostFlag()});
    }

    public synchronized List<GPLocalPurchase> getAllPurchase() {
        List<GPLocalPurchase> list = new ArrayList<GPLocalPurchase>();
        // Returns every row in no guaranteed order, whatever its postFlag; an empty table gives an
        // empty list.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + PURCHASE_COLUMNS + " FROM purchase", null);
        try {
            while (c.moveToNext()) {
                GPLocalPurchase p = new GPLocalPurchase();
                p.setSdkOrderId(c.getString(0));
                p.setPurchaseData(c.getString(1));
                p.setDataSignature(c.getString(2));
                p.setLastTime(c.getLong(3));
                p.setTimes(c.getInt(4));
                p.setPostFlag(c.getInt(5));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 按 sdkOrderId 更新，返回影响的行数
     */
    public synchronized int updatePurchase(GPLocalPurchase p) {
        ContentValues values = new ContentValues();
        values.put("purchaseData", p.getPurchaseData());
        values.put("dataSignature", p.getDataSignature());
        values.put("lastTime", p.getLastTime());
        values.put("times", p.getTimes());
        values.put("postFlag", p.getPostFlag());
        // Only existing rows change: an unknown sdkOrderId returns 0 and inserts nothing.
        return getWritableDatabase().update("purchase", values, "sdkOrderId = ?", new String[]{p.getSdkOrderId()});
    }

    /**
     * 按 sdkOrderId 删除，返回影响的行数
     */
    public synchronized int deleteOrder(GPLocalPurchase p) {
        // Returns 0 when no row has that sdkOrderId.
        return getWritableDatabase().delete("purchase", "sdkOrderId = ?", new String[]{p.getSdkOrderId()});
    }

    private static UserTO readUser(Cursor c) {
        UserTO user = new UserTO();
        user.setUid(c.getString(0));
        user.setToken(c.getString(1));
        user.setUserName(c.getString(2));
        user.setPassword(c.getString(3));
        user.setThirdType(c.getInt(4));
        user.setThirdUid(c.getString(5));
        user.setThirdToken(c.getString(6));
        // Any nonzero stored value reads back as true, matching the 1 or 0 written by saveUser.
        user.setFast(c.getInt(7) != 0);
        user.setLastLoginTime(c.getLong(8));
        user.setLastTipTime(c.getLong(9));
        return user;
    }
}
