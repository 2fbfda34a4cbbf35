// Stand-in for the Google Play billing helper (IabHelper). There is no store here and the payment check
// stays in force: a purchase flow answers unpaid (failure, no purchase) unless a test has called
// IabHelper.allowNextPurchase() beforehand (one call lets one purchase through, and only when the buy
// screen returns RESULT_OK). Nothing in the app or the start command calls it. A purchase that goes
// through is kept as owned (process-wide) until consumed, as the store does.
package com.googleplay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String TAG = "IabHelper";

    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    private static int sAllowed = 0;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;
    private int pendingRequestCode = -1;
    private String pendingSku;
    private String pendingPayload;
    private String pendingPackage;
    private OnIabPurchaseFinishedListener pendingListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /** Test-only: lets the next purchase flow that returns RESULT_OK go through. */
    public static synchronized void allowNextPurchase() {
        sAllowed++;
    }

    private static synchronized boolean takeAllowance() {
        if (sAllowed == 0) {
            return false;
        }
        sAllowed--;
        return true;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("setup for " + context.getPackageName());
        post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (pendingListener != null) {
            throw new IabAsyncInProgressException("Can't start purchase of " + sku + ": a purchase flow is in progress.");
        }
        log("launch purchase flow for " + sku + ", payload " + extraData);
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingPayload = extraData;
        pendingPackage = act.getPackageName();
        pendingListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("sku", sku);
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        Purchase purchase = null;
        IabResult result;
        if (resultCode == Activity.RESULT_OK && takeAllowance()) {
            try {
                String json = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", pendingPackage)
                        .put("productId", pendingSku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", pendingPayload)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .toString();
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
                purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            } catch (Exception e) {
                Log.e(TAG, "purchase record failed", e);
            }
        }
        if (purchase != null) {
            synchronized (sOwned) {
                sOwned.add(purchase);
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = resultCode == Activity.RESULT_OK
                    ? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unpaid: the purchase of " + pendingSku + " was not paid")
                    : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid: user cancelled the purchase of " + pendingSku);
        }
        log("purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        boolean owned = false;
        synchronized (sOwned) {
            for (int i = 0; i < sOwned.size() && !owned; i++) {
                if (sOwned.get(i).getToken().equals(purchase.getToken())) {
                    sOwned.remove(i);
                    owned = true;
                }
            }
        }
        final IabResult result = owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        final Inventory inventory;
        synchronized (sOwned) {
            inventory = new Inventory(sOwned);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void disposeWhenFinished() {
        disposed = true;
        pendingListener = null;
    }
}
