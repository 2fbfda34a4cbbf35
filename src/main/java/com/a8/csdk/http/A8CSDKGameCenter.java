/*
 * Holds the SDK's session state in one shared instance and reports each game event to the backend.
 * onInit must come first. It fills the endpoint URLs in CsdkConstant, stores the Context and sets
 * the game and device fields. onLogin then adds the user and a session id, and onCreateRole and
 * onEnterGame add the server and role fields. Every later report copies whatever these fields hold
 * at that moment into a model object and hands it to CsdkUsersDataHttpRequest, which posts it as
 * JSON. Only onInit and getLastGameServerInfo pass a result back to the caller, as a string
 * through CsdkMobileGameListener.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.a8.csdk.model.CsdkCustomEventLog;
import com.a8.csdk.model.CsdkPayInfoData;
import com.a8.csdk.model.CsdkUsersActionData;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class A8CSDKGameCenter {

    /**
     * Cleared by onDestroy, after which getInstance builds a fresh object whose fields are back to
     * their empty defaults.
     */
    private static A8CSDKGameCenter instance = null;
    /**
     * Set only by onInit; until then every report passes a null Context down to the request layer.
     */
    private Context mContext;
    /**
     * All state fields start as empty strings, so an event sent before the call that sets a field
     * carries "" for it.
     */
    private String gameId = "";
    private String sessionId = "";
    private String channelId = "";
    private String subChannelId = "";
    private String deviceId = "";
    private String model = "";
    private String osRelease = "";
    private String appVersion = "";
    /**
     * Overwritten by every method that parses params; onExit has no params and reuses whatever
     * value was stored last.
     */
    private String ext = "";
    private String uid = "";
    private String uname = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    /**
     * Returned by getVersion only; it is not included in any event record.
     */
    private String csdkVersion = "1.1.5";
    private A8CSDKGameCenter(){

    }
    /**
     * The dataType, user, server, role, ext and appVersion values come from the arguments, while
     * sessionId, gameId, channel, device, model and OS are always read from the instance fields.
     * Every caller passes the fields themselves, so the record is a snapshot of the state at call
     * time.
     */
    private CsdkUsersActionData initUsersActionData(String dataType,String uid,String uname,String serverId,
                                                    String serverName,String roleId,String roleName,String roleLevel,String ext,String appVersion){
        return new CsdkUsersActionData(dataType,sessionId,gameId,channelId,subChannelId,deviceId,model,osRelease,uid,uname,serverId,
                serverName,roleId,roleName,roleLevel,ext,appVersion);
    }

    public static A8CSDKGameCenter getInstance(){
        if(instance == null){
            instance = new A8CSDKGameCenter();
        }
        return instance;
    }
    /**
     * params must be a JSON object with string keys gameId, channelId and ext. Bad JSON or a
     * missing key throws, the outer catch calls listener.onResponse(null), and no request is sent.
     * The init event goes out with empty user, role and server fields and an empty sessionId,
     * because onLogin has not run yet.
     */
    public void onInit(Context context, String params, final CsdkMobileGameListener listener){
        mContext = context;
        //首先获取当前游戏的域名等参数并进行常量初始化
        CsdkConstant.getInstance().initDomain(context);
        try{
            JSONObject paramsObject = new JSONObject(params);
            gameId = paramsObject.getString("gameId");
            channelId = paramsObject.getString("channelId");
            ext = paramsObject.getString("ext");
            deviceId = CSDKUtils.getDeviceId(mContext);
            model = CSDKUtils.getModel();
            osRelease = CSDKUtils.getRelease();
            appVersion = CSDKUtils.getVersionName(context);
            //获取子渠道id
            subChannelId = CSDKUtils.getCsdkSubChannelId(context);

            final CsdkUsersActionData initData = initUsersActionData("init",uid,uname,serverId,
                    serverName,roleId,roleName,roleLevel,ext,appVersion);
            //请求后台接口
            CsdkUsersDataHttpRequest.saveInitActionData(mContext, initData, new CsdkHttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Only an HTTP 200 with a non-blank body is parsed. Any other code, or a blank
                    // body, gives the caller result 0 with a fixed failure message.
                    if (response != null && response.getHeaders() != null && response.getHeaders().getResponseCode() == 200) {
                        String response_content = response.get();
                        if (response_content != null && !"".equals(response_content.trim())) {
                            try {
                                JSONObject rc = new JSONObject(response_content);
                                // result and msg are required. If either is missing, or the body
                                // is not JSON, the catch below only prints the trace and the
                                // listener is never called.
                                int result = rc.getInt("result");
                                String msg = rc.getString("msg");
                                // With result 1, a non-empty msg is passed to showUpdate as the
                                // update URL, and updateTxt becomes the dialog text. The caller
                                // receives result 0 before the dialog opens. With result 1 and an
                                // empty msg, the caller receives result 1. Any other result passes
                                // the raw body through unchanged.
                                if(result == 1) {
                                    if (msg != null && !"".equals(msg)) {
                                        // optString returns "" for absent keys, and showUpdate
                                        // leaves out any button whose label is empty.
                                        String tipMsg = rc.optString("updateTxt");
                                        String btnOkName = rc.optString("okButtonTxt");
                                        String btnCancelName = rc.optString("canCellButtonTxt");
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", 0);
                                        jsonObject.put("msg", "需要强更");
                                        listener.onResponse(jsonObject.toString());
                                        CsdkUpdateUtils.getCsdkUpdateUtils().showUpdate(mContext, tipMsg, msg, btnOkName, btnCancelName);
                                    } else {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", result);
                                        jsonObject.put("msg", "不需要强更");
                                        listener.onResponse(jsonObject.toString());
                                    }
                                }else{
                                    listener.onResponse(response_content);    //返回后台数据
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("result", 0);
                                json.put("msg", "初始化失败");
                                listener.onResponse(json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //访问失败
                        try {
                            JSONObject json = new JSONObject();
                            json.put("result", 0);
                            json.put("msg", "初始化失败");
                            listener.onResponse(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // The listener receives either the literal text "response null" or the raw
                    // failed body, not the JSON shape used above. By this point the task layer has
                    // already retried once on an alternate host where that applies.
                    if (response == null) {
                        listener.onResponse("response null");
                    } else {
                        listener.onResponse(response.get());
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            listener.onResponse(null);
        }
    }

    /**
     * Expects string keys uid, uname and ext. A missing key stops parsing at that point: fields
     * already assigned keep their new values, the rest keep their old ones, and no login event is
     * sent.
     */
    public void onLogin(String params){
        try{
            JSONObject paramsObject = new JSONObject(params);
            uid = paramsObject.getString("uid");
            uname = paramsObject.getString("uname");
            ext = paramsObject.getString("ext");
            //记录登录session 登录时间+设备号 的MD5值作为session
            long loginTime = CSDKUtils.getTime();
            // The session id is the MD5 of the login time joined as text with deviceId; for
            // example, time 123 and deviceId "abc" hash "123abc". Every later event except custom
            // events reuses it until the next login.
            sessionId = CSDKUtils.MD5(loginTime+deviceId);

            //记录login信息
            final CsdkUsersActionData loginData = initUsersActionData("login",uid,uname,serverId,
                    serverName,roleId,roleName,roleLevel,ext,appVersion);
            // Sent without a listener, so the caller gets no outcome.
            CsdkUsersDataHttpRequest.saveLoginActionData(mContext, loginData);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requires string keys serverId, serverName, roleId, roleName, roleLevel and ext. These
     * replace the stored server and role fields that all later events carry, including pay and
     * exit.
     */
    public void onCreateRole(String params){
        try{
            JSONObject paramsObject = new JSONObject(params);
            serverId = paramsObject.getString("serverId");
            serverName = paramsObject.getString("serverName");
            roleId = paramsObject.getString("roleId");
            roleName = paramsObject.getString("roleName");
            roleLevel = paramsObject.getString("roleLevel");
            ext = paramsObject.getString("ext");

            //记录创建角色信息
            final CsdkUsersActionData createRoleData = initUsersActionData("createrole",uid,uname,serverId,
                    serverName,roleId,roleName,roleLevel,ext,appVersion);
            CsdkUsersDataHttpRequest.saveCreateRoleActionData(mContext, createRoleData);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the same keys and makes the same field updates as onCreateRole; only the event type
     * and URL differ.
     */
    public void onEnterGame(String params){
        try{
            JSONObject paramsObject = new JSONObject(params);
            serverId = paramsObject.getString("serverId");
            serverName = paramsObject.getString("serverName");
            roleId = paramsObject.getString("roleId");
            roleName = paramsObject.getString("roleName");
            roleLevel = paramsObject.getString("roleLevel");
            ext = paramsObject.getString("ext");

            //记录进入游戏信息
            final CsdkUsersActionData enterGameData = initUsersActionData("entergame",uid,uname,serverId,
                    serverName,roleId,roleName,roleLevel,ext,appVersion);
            CsdkUsersDataHttpRequest.saveEnterGameActionData(mContext,enterGameData);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requires orderId, price (read as a double), count (read as an int), goodsId, goodsName,
     * title and ext. The order values go only into this pay record and are not stored; only ext is
     * kept.
     */
    public void onPay(String params){
        try{
            JSONObject paramsObject = new JSONObject(params);
            String orderId = paramsObject.getString("orderId");
            double price = paramsObject.getDouble("price");
            int count = paramsObject.getInt("count");
            String goodsId = paramsObject.getString("goodsId");
            String goodsName = paramsObject.getString("goodsName");
            String title = paramsObject.getString("title");
            ext = paramsObject.getString("ext");

            //记录支付信息
            CsdkPayInfoData payData = new CsdkPayInfoData("pay",sessionId,gameId,channelId,subChannelId,deviceId,model,osRelease,uid,
                    uname,serverId,serverName,roleId,roleName,roleLevel,ext,appVersion,orderId,price,count,goodsId,
                    goodsName,title);

            // Pay uses its own model, which carries the session, user, server and role state plus
            // the order fields. It is posted without a listener.
            CsdkUsersDataHttpRequest.savePayActionData(mContext,payData);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the user, server, role and ext values left by the most recent calls. It neither
     * clears them nor ends the session.
     */
    public void onExit(){
        //记录退出游戏信息
        final CsdkUsersActionData exitData = initUsersActionData("exitgame",uid,uname,serverId,
                serverName,roleId,roleName,roleLevel,ext,appVersion);
        CsdkUsersDataHttpRequest.saveExitGameActionData(mContext,exitData);
    }

    /**
     * Requires dataType, info and ext. dataType is chosen by the caller, and unlike every other
     * event the record carries no sessionId.
     */
    public void onCustomEvent(String params){
        try{
            JSONObject paramsObject = new JSONObject(params);
            String dataType = paramsObject.getString("dataType");
            String info = paramsObject.getString("info");
            ext = paramsObject.getString("ext");
            CsdkCustomEventLog eventData = new CsdkCustomEventLog(dataType,info,gameId,channelId,subChannelId,deviceId,model,osRelease,uid,
                    uname,serverId,serverName,roleId,roleName,roleLevel,appVersion,ext);
            CsdkUsersDataHttpRequest.saveCustomEventActionData(mContext,eventData);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts gameId, channel, sub-channel and deviceId as a JSON body. The listener receives the
     * raw body on HTTP 200 and null for any other code or for a failure.
     */
    public void getLastGameServerInfo(final CsdkMobileGameListener listener){
        try{
            JSONObject params = new JSONObject();
            params.put("gameId", gameId);
            params.put("channelId", channelId);
            params.put("subChannelId", subChannelId);
            params.put("deviceId", deviceId);
            CsdkUsersDataHttpRequest.getLastGameServerInfo(mContext, params.toString(), new CsdkHttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response != null && response.getHeaders() != null && response.getHeaders().getResponseCode() == 200) {
                        listener.onResponse(response.get());
                    } else {
                        listener.onResponse(null);
                    }
                }
                @Override
                public void onFailed(int what, Response<String> response) {
                    listener.onResponse(null);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    //获取A8CSDKGameCenter的版本信息
    public String getVersion(){
        return csdkVersion;
    }

    /**
     * Only drops the shared reference; queued requests and the URLs in CsdkConstant are left as
     * they are.
     */
    public void onDestroy(){
        instance = null;
    }
    /**
     * Event type names; they match the literals passed to initUsersActionData and CsdkPayInfoData
     * above.
     */
    class UserActionType{
        public static final String INIT = "init";
        public static final String LOGIN = "login";
        public static final String CREATEROLE = "createrole";
        public static final String ENTERGAME = "entergame";
        public static final String PAY = "pay";
        public static final String EXITGAME = "exitgame";
    }
}
