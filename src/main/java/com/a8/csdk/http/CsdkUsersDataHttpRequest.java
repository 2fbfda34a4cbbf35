/*
 * Turns event models into JSON with Gson and posts each one to its CsdkConstant endpoint through
 * the shared CsdkUsersActionDataTask. Only the init and last-server-info calls take a listener.
 * Login, role, enter, exit, pay and custom events pass null, so their results are dropped. The
 * URLs are read at call time, so they are empty until initDomain has run.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.a8.csdk.model.CsdkPayInfoData;
import com.a8.csdk.model.CsdkUsersActionData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CsdkUsersDataHttpRequest {

    public static void saveUsersActionData(final Context context, CsdkUsersActionData dataObject,String requestUrl, CsdkHttpListener<String> listener) {
        Gson gson = new Gson();
        // A new Gson is built on each call, and the resulting JSON string is sent as the raw POST
        // body.
        String requestParam = gson.toJson(dataObject,new TypeToken<CsdkUsersActionData>(){}.getType());
        CsdkUsersActionDataTask.newInstance().doRequest(context,requestParam,requestUrl,listener);
    }
    public static void saveInitActionData(final Context context, CsdkUsersActionData dataObject, CsdkHttpListener<String> listener){
        saveUsersActionData(context, dataObject, CsdkConstant.INIT_ACTION_URL,listener);
    }
    public static void saveLoginActionData(final Context context, CsdkUsersActionData dataObject){
        saveUsersActionData(context, dataObject, CsdkConstant.LOGIN_ACTION_URL,null);
    }
    public static void saveCreateRoleActionData(final Context context, CsdkUsersActionData dataObject){
        saveUsersActionData(context, dataObject, CsdkConstant.CREATEROLE_ACTION_URL,null);
    }
    public static void saveEnterGameActionData(final Context context, CsdkUsersActionData dataObject){
        saveUsersActionData(context, dataObject, CsdkConstant.ENTERGAME_ACTION_URL,null);
    }
    public static void saveExitGameActionData(final Context context, CsdkUsersActionData dataObject){
        saveUsersActionData(context, dataObject, CsdkConstant.EXIT_ACTION_URL,null);
    }
    /**
     * Pay and custom events use their own model types, are serialized the same way and are sent
     * with no listener.
     */
    public static void savePayActionData(final Context context, CsdkPayInfoData dataObject){
        Gson gson = new Gson();
        String requestParam = gson.toJson(dataObject,new TypeToken<CsdkPayInfoData>(){}.getType());
        CsdkUsersActionDataTask.newInstance().doRequest(context,requestParam, CsdkConstant.PAY_ACTION_URL,null);
    }
    /**
     * requestParam is already a JSON string built by A8CSDKGameCenter, so it is posted without
     * Gson.
     */
    public static void getLastGameServerInfo(final Context context, String requestParam, CsdkHttpListener<String> listener){
        CsdkUsersActionDataTask.newInstance().doRequest(context,requestParam, CsdkConstant.LASTGAMESERVERINFO_ACTION_URL,listener);
    }
    public static void saveCustomEventActionData(final Context context, CsdkCustomEventLog dataObject){
        Gson gson = new Gson();
        String requestParam = gson.toJson(dataObject,new TypeToken<CsdkCustomEventLog>(){}.getType());
        CsdkUsersActionDataTask.newInstance().doRequest(context,requestParam, CsdkConstant.CUSTOMEVENT_ACTION_URL,null);
    }

}
