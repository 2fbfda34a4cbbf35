/*
 * Drives Google Play in-app purchases for the SDK, from fetching the billing key to queuing
 * receipts for server verification. init fetches the pay config, then initGPPay sets up IabHelper,
 * registers the purchases-updated receiver, starts the postTask worker and consumes owned items.
 * startPay chains getPayList, savePayInfo and startPayByGP; the server's tradeNo is sent as the
 * developer payload and checked again in mPurchaseFinishedListener. Verified purchases go to the
 * local database with postFlag 0, and the worker posts each to the server with a growing delay and
 * deletes it once flagged 1. init must complete before startPay, activity results must be
 * forwarded, and onDestroy stops the worker and releases the helper.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.CallServer;
import com.sollarix.sdk.http.HttpListener;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.util.Util;
import com.googleplay.pay.GPLocalPurchase;
import com.googleplay.pay.IabBroadcastReceiver;
import com.googleplay.pay.IabHelper;
import com.googleplay.pay.IabResult;
import com.googleplay.pay.Inventory;
import com.googleplay.pay.Purchase;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A8 支付中心
 */
public class A8PayCenter implements IabBroadcastReceiver.IabBroadcastListener {
    // request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    /**
     * Shared instance from newInstance, so init, startPay and the listeners all see the same
     * helper, order and callback.
     */
    private static A8PayCenter payCenter;
    private static final String TAG = "A8_pay";
    /**
     * mContext comes from init and serves the receiver and database; mAct comes from startPay and
     * hosts the purchase flow.
     */
    private Context mContext;
    private Activity mAct;
    private SDKCallback mCallBack;
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Base64 key taken from the pay config response and handed to IabHelper.
     */
    private String pubKey = "";
    private A8HttpEvents callServer;
    private IabHelper mHelper;
    private String payItem = "";
    /**
     * The order in progress, read by every step of the pay chain and by the purchase listener; a
     * second startPay replaces it.
     */
    private PaymentInfo payInfo;
    /**
     * Replaced by a fresh database read on each postTask pass.
     */
    private List<GPLocalPurchase> list = new CopyOnWriteArrayList<GPLocalPurchase>();


    /**
     * initGPPay clears it before starting the worker; onDestroy sets it so the loop ends after its
     * current pass.
     */
    private boolean stopThread = false;


    public static A8PayCenter newInstance() {
        if (payCenter == null) {
            payCenter = new A8PayCenter();
        }
        return payCenter;
    }

    /**
     * Until Google Play setup has succeeded once, fills PayConfig with key, channel and device
     * identifiers and requests the pay config. A JSON error or HTTP failure reports
     * onInitResult(1); otherwise initGPPay delivers the final result. Once PayConfig.INISDK is
     * true, this only stores the context and callback and delivers no init result.
     */
    public void init(Context context, SDKCallback callback) {
        mContext = context;
        mCallBack = callback;
        callServer = new A8HttpEvents(mContext);
        if (!PayConfig.INISDK) {
            PayConfig.AKEY = Util.getApplicationData(mContext, "A_KEY");
            PayConfig.ACHANNEL = Util.getApplicationData(mContext, "subChannelId");
            PayConfig.DEVICEID = Util.getDeviceId(mContext);
            PayConfig.SESSIONID = Util.MD5(Util.createUUID(16));
            PayConfig.DEVICEMODEL = Util.getModel();
            PayConfig.SYSRELEASE = Util.getRelease();
          callServer.getPayConfig(new HttpReqListener() {

                @Override
                public void onSuccess(String jsonString) {
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        // getString throws when pubKey is absent, which leads to the failure
                        // result below.
                        pubKey = obj.getString("pubKey");
                        initGPPay(pubKey);
                    } catch (JSONException e) {
                        mCallBack.onInitResult(1, "");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    mCallBack.onInitResult(1, "");
                }
         });
        }
    }

    /**
     * Results come back only through onPayResult, with 0 for success and 2 for any failure.
     */
    public void startPay(Activity activity, PaymentInfo payInfo) {
        this.mAct = activity;
        this.payInfo = payInfo;
        initPayItem();
    }

    private void initPayItem() {
        callServer.getPayList(payInfo, new HttpReqListener() {
            @Override
            public void onSuccess(String jsonString) {
                // The raw list response is kept unparsed; the chain moves straight on to saving
                // the order.
                payItem = jsonString;
                payInfo.payType = 1;
                savePayInfo();
            }

            @Override
            public void onFailure() {
                mCallBack.onPayResult(2, "Get a list of payment fail!");
            }
        });
    }

    protected void savePayInfo() {
        callServer.savePayInfo(payInfo, new HttpReqListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject resp = new JSONObject(jsonString);
                    // Code 100 means the order was accepted. Its tradeNo becomes sdkOrderId, which
                    // is sent to Google Play as developer payload and stored with the local
                    // record. Any other code reports the server's desc text.
                    if (resp.getInt("code") == 100) {
                        payInfo.sdkOrderId = resp.getString("tradeNo");
                        startPayByGP();
                    } else {
                        mCallBack.onPayResult(2, resp.getString("desc"));
                    }
                } catch (Exception e) {
                    // An unparsable body is only logged, so no pay result is delivered in that
                    // case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                mCallBack.onPayResult(2, "Save the order information fail!");
            }
        });
    }

    private void startPayByGP() {
        // Posting to the main looper launches the purchase flow on the UI thread, whichever thread
        // delivered the save callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // RC_REQUEST matches the result later forwarded through onActivityResult.
                    mHelper.launchPurchaseFlow(mAct, payInfo.goodsId, RC_REQUEST, mPurchaseFinishedListener, payInfo.sdkOrderId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    mCallBack.onPayResult(2, "IabAsyncInProgressException:" + e.getCause());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Accepts a purchase only if its payload equals the sdkOrderId of the order in payInfo.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return payload.equals(payInfo.sdkOrderId);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // The checks run in order: disposed helper, failed result, payload mismatch; each reports
        // 2 and stops. A purchase that passes is stored, reported as a success and then consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                mCallBack.onPayResult(2, "IabHelper is null");
                return;
            }
            if (result.isFailure()) {
                mCallBack.onPayResult(2, "Get purchase from google server fail!");
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "Purchase verify payload fail");
                mCallBack.onPayResult(2, "Purchase verify payload fail");
                return;
            }
            try {
                String purchaseData = purchase.getOriginalJson();
                Log.d(TAG, "purchaseData" + purchaseData);
                String dataSignature = purchase.getSignature();
                //离线订单存库
                GPLocalPurchase localPurchase = new GPLocalPurchase();
                // postFlag 0 queues the record for postTask; times 0 means no back-off, so the
                // first post goes out on the worker's next pass.
                localPurchase.setSdkOrderId(payInfo.sdkOrderId);
                localPurchase.setDataSignature(dataSignature);
                localPurchase.setPurchaseData(purchaseData);
                localPurchase.setLastTime(System.currentTimeMillis());
                localPurchase.setTimes(0);
                localPurchase.setPostFlag(0);
                // A database error here is only logged, and success is still reported below.
                DBUtil.getInstance(mContext).insertPurchase(localPurchase);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success is reported once the receipt is stored, before the server has verified it.
            mCallBack.onPayResult(0, payInfo.toString());

            Log.d(TAG, "Purchase  consumeAsync.");

            try {
                // Consuming lets the same goods id be bought again; if another async helper call
                // is running, the consume is skipped and only logged.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }

        }
    };

    /* SDK Google Play Inventory-check -related methods */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {

        // Consumes every purchase Google Play still reports as owned. Nothing is written to the
        // database here, so postTask does not post these purchases for verification.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // have we been disposed of in the meantime? If so, quit.
            Log.d(TAG, "Query inventory finished.");
            // A null helper means onDestroy has already released it.
            if (mHelper == null) return;
            if (result.isFailure()) {
                    Log.e(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                if (inventory != null && inventory.getAllPurchases().size() > 0) {
                    for (Purchase p : inventory.getAllPurchases()) {
                        Log.d(TAG, "Query inventory , have own purchase");
                        Log.d(TAG, "Query inventory purchase is " + p);
                        // local do not do the relevant operations
                        Log.d(TAG, "Purchase  consumeAsync.");
                        try {
                            mHelper.consumeAsync(p, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }


    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Only the outcome is logged; nothing else changes with the result.
            if (result.isSuccess()) {

                Log.d(TAG, "Consumption successful. Provisioning.");
             }
             Log.d(TAG, "End consumption flow.");
         }
    };

    /**
     * Initialize google play
     *
     * @param base64EncodedPublicKey
     */
    private void initGPPay(String base64EncodedPublicKey) {
        Log.d(TAG, " base64EncodedPublicKey is " + base64EncodedPublicKey);
        // Setup is asynchronous. On failure init reports 1. On success it registers the receiver,
        // starts the worker, marks the SDK initialized and reports 0, and only then queries
        // inventory, so the init result arrives before owned items are consumed.
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "IabHelper Setup finished.");
                if (!result.isSuccess()) {
                    mCallBack.onInitResult(1, "**** TrivialDrive Error: " + result);
                    Log.d(TAG, "**** TrivialDrive Error: " + result);
                    return;
                }
                if (mHelper == null) {
                    mCallBack.onInitResult(1, "IabHelper is null");
                    return;
                }
                // When this broadcast arrives, receivedBroadcast runs the inventory query again.
                mBroadcastReceiver = new IabBroadcastReceiver(A8PayCenter.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mContext.registerReceiver(mBroadcastReceiver, broadcastFilter);
                //请求未接收到谷歌服务器应发验证请求失败的Token，再次去验证
                stopThread = false;
                new Thread(postTask).start();
                // Set only after setup succeeds, so later init calls skip the config fetch and
                // setup.
                PayConfig.INISDK = true;
                mCallBack.onInitResult(0, "");

                // check for items we own and consume them
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Background worker that retries server verification of stored receipts until stopThread is
     * set. postFlag 0 records are posted once their back-off has passed; postFlag 1 records,
     * already accepted by the server, are deleted.
     */
    private Runnable postTask = new Runnable() {

        @Override
        public void run() {
            try {
                // A throwable that escapes run reaches ErrHandler, which starts a replacement
                // worker.
                Thread.currentThread().setUncaughtExceptionHandler(new ErrHandler());
                while (!stopThread) {
                    Log.d(TAG, "postRunnable  running...");
                    // Reloaded on each pass, so the flag and retry changes written by
                    // postVerifyPurchase's async callback take effect.
                    list = DBUtil.getInstance(mContext).getAllPurchase();
                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            GPLocalPurchase localPurchase = list.get(i);
                            Log.d(TAG, "GPLocalPurchase--" + localPurchase.getSdkOrderId());
                            if (localPurchase.getPostFlag() == 0) {
                                Log.d(TAG, "getPostFlag() ==0");
                                long now = System.currentTimeMillis();
                                long last = localPurchase.getLastTime();
                                int times = localPurchase.getTimes();
                                Log.d(TAG, "now - last" + (now - last) + "times=" + times);
                                // The back-off is linear: a record waits times × 10 s after its
                                // last post. For example, times 0 posts at once, while times 3
                                // needs now − last of at least 30000 ms.
                                if (now - last >= times * 10 * 1000) {
                                    Log.d(TAG, "postRunnable post");
                                    postVerifyPurchase(localPurchase);
                                }
                                // The 10 s sleep follows every pending record, posted or not, so
                                // it also delays the records after it in the same pass.
                                Thread.sleep(10 * 1000);
                                Log.d(TAG, "sleep 10s");
                            } else if (localPurchase.getPostFlag() == 1) {
                                Log.d(TAG, "getPostFlag() == 1");
                                // Accepted receipts are removed here rather than in the HTTP
                                // callback, so deletion happens on a later pass.
                                int res = DBUtil.getInstance(mContext).deleteOrder(localPurchase);
                                Log.d(TAG, "deleteOrder--" + localPurchase.getSdkOrderId() + "  is " + res);
                            }
                        }
                    } else {
                        // A null or empty table is checked again after 10 s.
                        Thread.sleep(10 * 1000);
                        Log.d(TAG, "sleep 10s");
                    }
                }
            } catch (Exception e) {
                // A caught exception, including an interrupted sleep, ends this worker; ErrHandler
                // does not see it, so only a later initGPPay starts a new one.
                e.printStackTrace();
            }

        }
    };

    /**
     * Posts one stored receipt (trade number, purchase JSON and signature) and writes the outcome
     * to the same object and to the database.
     */
    private void postVerifyPurchase(final GPLocalPurchase localPurchasee) {

        try {

            JSONObject GPJson = new JSONObject();
            GPJson.put("tradeNo", localPurchasee.getSdkOrderId());
            GPJson.put("purchaseData", localPurchasee.getPurchaseData());
            GPJson.put("dataSignature", localPurchasee.getDataSignature());
            Log.d(TAG, "GPVerifyPurchaseTask  params " + GPJson.toString());
            CallServer.getRequestInstance().add(mContext, 33,
                    CallServer.doPostRequest("https://sdk-host.example/sdk/pay/google/notify.do",
                            mContext, GPJson.toString()),
                    new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Log.d("A8",
                                    "A8 PayResp Resp:statueCode=" + response.getHeaders().getResponseCode()
                                            + ",Entity=" + response.get());
                            if (response != null && response.getHeaders() != null) {
                                // Only an HTTP 200 reply is parsed; any other status leaves the
                                // record unchanged.
                                if (response.getHeaders().getResponseCode() == 200) {
                                    try {
                                        JSONObject obj = new JSONObject(response.get());
                                        // optInt gives 0 when ret is missing or not numeric, so
                                        // such a reply also counts as accepted.
                                        int ret = obj.optInt("ret");
                                        if (ret == 0) {
                                            Log.d(TAG, "post success res is" + ret);
                                            localPurchasee.setPostFlag(1);
                                        } else {
                                            Log.d(TAG, "post fail");
                                            // A rejected post restarts the wait and adds one to
                                            // times, so the next wait in postTask is 10 s longer.
                                            localPurchasee.setLastTime(System.currentTimeMillis());
                                            localPurchasee.setTimes(localPurchasee.getTimes() + 1);
                                            localPurchasee.setPostFlag(0);
                                        }
                                        int i = DBUtil.getInstance(mContext).updatePurchase(localPurchasee);
                                        Log.d(TAG, "update---" + localPurchasee.getSdkOrderId() + " is " + i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // A failed request leaves times and lastTime unchanged, so the record is
                        // posted again on the worker's next pass.
                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }
                    }, false, false, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity has to call this from its own onActivityResult so the helper can finish
     * the RC_REQUEST flow and call mPurchaseFinishedListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
        }
    }

    /**
     * 释放动作
     */
    public void onDestroy() {
        // Setting the flag stops the worker after its current pass; nulling the helper makes
        // pending listeners return early.
        stopThread = true;
        if (mBroadcastReceiver != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
        // Release the helper's resources, otherwise it will cause memory leaks
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }


    /**
     * Called by IabBroadcastReceiver for the purchases-updated broadcast, so newly owned items are
     * queried and consumed.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints details of a throwable that escaped the worker and then starts a fresh postTask
     * thread, so receipt retries continue.
     */
    class ErrHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            System.out.printf("An exception has been captured\n");
            System.out.printf("Thread: %s\n", t.getId());
            System.out.printf("Exception: %s: %s\n", e.getClass().getName(), e.getMessage());
            System.out.printf("Stack Trace: \n");
            e.printStackTrace(System.out);
            System.out.printf("Thread status: %s\n", t.getState());
            new Thread(postTask).start();
        }
    }


}
