/*
 * Application subclass that starts the A8 CSDK when the process starts. onCreate runs the parent
 * setup, hands the application to CsdkApplicationListener, and then initCSDK sends a JSON
 * configuration to A8CSDKGameCenter.onInit. The result comes back later through the
 * CsdkMobileGameListener callback, which only logs it.
 */
package com.sollarix.xwy.tw;

import android.util.Log;

import com.a8.csdk.http.A8CSDKGameCenter;
import com.a8.csdk.http.CsdkApplicationListener;
import com.a8.csdk.http.CsdkMobileGameListener;

import org.json.JSONObject;

public class A8Application extends com.sollarix.sdk.A8Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("GameAdventure", "A8Application.onCreate");
        CsdkApplicationListener.onCsdkAppCreate(this);
        initCSDK();
    }

    protected void initCSDK(){
        try {
            // The config has a fixed gameId and channelId and an empty ext. A JSONException from
            // put is caught by the outer handler, and in that case onInit is never called.
            JSONObject mJSONInfo = new JSONObject();
            mJSONInfo.put("gameId", "10004");//游戏ID
            mJSONInfo.put("channelId", "android_zyfc_hw");//平台号
            mJSONInfo.put("ext", "");
            //CSDK 初始化
            Log.e("GameAdventure", "A8Application.initSDK");
            A8CSDKGameCenter.getInstance().onInit(this, mJSONInfo.toString(), new CsdkMobileGameListener() {
                @Override
                public void onResponse(String json) {
                    try {
                        if (json != null && !"".equals(json)) {
                            JSONObject jsobj = new JSONObject(json);
                            // A result of 0 is logged as a failure and any other value as a
                            // success. A missing result or msg key throws into the catch, so only
                            // a stack trace is printed.
                            int result = jsobj.getInt("result");
                            String msg = jsobj.getString("msg");
                            if (result == 0) {
                                Log.d("GameAdventure", "CSDK Init Fial:" + msg);
                            } else {
                                Log.d("GameAdventure", "CSDK Init Success:" + msg);

                            }
                        } else {
                            Log.d("GameAdventure", "CSDK Init Fail:NULL");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
