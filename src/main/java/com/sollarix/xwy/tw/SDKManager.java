/*
 * Connects the game to the A8 platform SDK. Init, login, logout, pay, bind and lifecycle calls go
 * out to A8SDK, and A8SDK's results come back through the SDKCallback overrides here, each passed
 * on to the game as a Common.callUnityEvent. Login results fill mUserId, mToken and mUserName,
 * which isLogin, pay and the login report read. One shared instance serves all callers, and init
 * must run first because each A8SDK call uses mActivity and pay and bind post to mHandler. Login,
 * role creation, server entry, payment and exit are reported to A8CSDKGameCenter as JSON strings.
 */
package com.sollarix.xwy.tw;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.a8.csdk.http.A8CSDKGameCenter;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.SDKCallback;
import com.sollarix.sdk.model.PaymentInfo;
import com.belsavio.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class SDKManager extends SDKCallback{

	private String TAG = "GameAdventure";
	/**
	 * Created eagerly and the constructor is private, so getInstance always hands out this one
	 * object, the same one init registers as the SDK callback.
	 */
	private static SDKManager instance = new SDKManager();
	
	private Activity mActivity = null;
	private Handler mHandler =null;
    /**
     * init sets this to false before calling A8Init, and only initSDK sets it to true.
     */
    private boolean mInited = false;
    /**
     * An empty string means logged out: isLogin tests against "", and onLogoutSuccess resets it to
     * "". It is filled by onLoginSuccess or by the SDKCOMMAND_SetUserID command.
     */
    private String mUserId = "";
    private String mUserName = "";
    private String mNickName = "";
    private String mPassword = "";
    private String mSessionId = "";
    private String mToken = "";
    /**
     * Keeps the yuan string exactly as given to pay, so the payment report sends "4.99" while the
     * SDK receives 499 fen.
     */
    private String mPrice;
    private int mAccountType = 0;
    /**
     * Each pay call replaces this, and the posted runnable reads the field when it runs, so it
     * sends whatever the latest pay call stored.
     */
    private PaymentInfo mPaymentInfo;

	private SDKManager() {};

    /**
     * 获取实例
     * @return SDKManager instance
     */
	static SDKManager getInstance() {
		return instance;
	}

	/**
	 * 获取用户ID
     * @return String userId
     */
    public String getUserId() {
		return mUserId;
	}

    /**
     * 获取用户SessionId..这个一般不用处理
     * @return String token
     */
    public String getToken() {
		return mToken;
	}
    /**
     * 获取密码..越狱用
     * @return String password
     */
    public String getPassword() {


        // Always returns an empty string; mPassword is never consulted.
        return "";
    }

    /**
     * 获取子渠道ID..一替多的时候才用
     * @return int subplatform id
     */
    public int getSubPlatformId()
    {

        return 0;
    }

    /**
     * 获取渠道ID..唯一
     * @return int platform id
     */
    public int getPlatformId()
    {

        // A fixed value that does not depend on any SDK state.
        return 14;
    }
    /**
     * 获取账号类型..唯一
     * @return int account type
     */
    public int getAccountType(){
		// Starts at 0 and changes only when onBindSuccess delivers a type.
		return mAccountType;
	}
	/**
     * 获取用户名称..需要显示在游戏内的
     * @return String user name
     */
    public String getUserName(){
		return mUserName;
	}
    /**
     * 设置用户ID
     * @param userId
     */
    public void setUserId(String userId){
    	Log.d(TAG, "setUserId "+userId);
		mUserId = userId;
    }
    

    /**
     * SDK初始化..这里SDK开发者需要处理初始化逻辑
     * @param activity
     */
    public void init(Activity activity, Handler handler)
    {
		Log.d(TAG,"SDKManager init");
		mActivity = activity;
		mHandler = handler;
		mInited = false;
        try {
            // Registers this object as the SDKCallback. Any exception is printed and swallowed, so
            // the caller gets no sign of a failed init; the outcome is only logged in
            // onInitResult.
            A8SDK.getInstance(mActivity).A8Init(this);
        }catch (Exception e){e.printStackTrace();}


    }
    /**
     * 初始化结束后调用..SDK开发者需要处理初始化后的逻辑
     */
    public void initSDK()
    {
    	Log.d(TAG,"SDKManager initSDK");
    	mInited = true;
    }

    /**
     * 判断是否登录状态
     * @return 是否登录状态
     */
    public boolean isLogin()
    {
    	return !"".equals(mUserId);
    }

    /**
     * 登陆事件..有些平台需要增加循环.这里一般是要调用SDK的登陆方法.需要处理异步回调
     * @param platformCode
     */
    public void login(int platformCode)
    {
    	Log.d(TAG,"SDKManager login");
        try {

            // Returns nothing. Login state changes only when a callback such as onLoginSuccess
            // sets mUserId.
            A8SDK.getInstance(mActivity).A8Login(mActivity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * 退出登陆..一般游戏内点击注销用
     */
    public void logout()
    {

        try {
            // Does not clear mUserId itself; only onLogoutSuccess does that.
            A8SDK.getInstance(mActivity).A8Logout(mActivity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 切换账号..个人平台都适用...快速登陆 绑定 解绑 这些如果要做平台没有自己提供界面的 为了选择方便也可以用这个函数.不过一般情况下SDK都有自己的界面和逻辑..所以就不要去管他了
     */
    public void changeAccount()
    {
    }

    /**
     * 平台SDK内显示 浮动 窗口
     * @param visible       显示/隐藏
     */
    public void showToolBar(boolean visible)
    {
    }
    
    /**
     * 充值调用..一般用来计数同时又调用SDK内充值逻辑
     * @param orderNo       自己生成的订单号
     * @param price    		金额 单位元...这里换算成分 所以 price x 100
     * @param desc			物品名称描述
     * @param extendInfo	商品ID
     */
    public void pay(String orderNo, String price, String desc, String extendInfo)
    {
		mPaymentInfo = new PaymentInfo();
		// Taken from mUserId, which is "" when nobody has logged in.
		mPaymentInfo.accounts = mUserId;
		// The price arrives in yuan as a string and is sent in fen, so "6" becomes 600 and "4.99"
		// becomes 499; anything below a fen is dropped. A non-numeric price throws here, before
		// anything is posted.
		mPaymentInfo.price = new BigDecimal(price).movePointRight(2).intValue();//换成分
        mPaymentInfo.goodsId = extendInfo;
		mPaymentInfo.goodsName = desc;
        mPaymentInfo.gameOrderId = orderNo;
		// Role id and name are read from Common at call time, so they hold whatever the game last
		// stored there.
		mPaymentInfo.roleId = Common.getInstance().RoleID;
		mPaymentInfo.roleName = Common.getInstance().RoleName;
		mPaymentInfo.cpParam= "";
		mPrice = price;

    	// The SDK calls run on the handler's thread. mHandler must have been set by init, or this
    	// post throws a NullPointerException.
    	mHandler.post(new Runnable(){

			@Override
			public void run() {


                try{
                    //支付记录
                    JSONObject jo = new JSONObject();
                    jo.put("orderId", mPaymentInfo.gameOrderId);
                    jo.put("price", mPrice);
                    jo.put("count", 1);
                    jo.put("goodsId", mPaymentInfo.goodsId);
                    jo.put("goodsName", mPaymentInfo.goodsName);
                    jo.put("title", mPaymentInfo.goodsName);
                    jo.put("ext", "");
                    // A JSONException skips only this report; the A8Pay call below is outside the
                    // try and still runs.
                    A8CSDKGameCenter.getInstance().onPay(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                A8SDK.getInstance(mActivity).A8Pay(mActivity, mPaymentInfo);
			}});
    }
    
    /**
     * 特殊调用..和具体游戏有关.这里是C#直接调这个 SDKManager 作为Android端的杂货铺.各种各样的调用都来这里了
     * @param commandid     游戏自定义指令
     * @param commandparam  游戏自定义参数
     */
    public void sdkCommand(int commandid, String commandparam) {
		Log.d(TAG,"SDKManager sdkCommand");

        //登陆设置UserId 上报login事件
        switch (commandid) {
            //登陆成功
            case Common.SDKCOMMAND_SetUserID://设置用户
                if (mUserId != commandparam) {//换号
                }
                // The command parameter becomes the user id, so isLogin turns true unless the game
                // passes "".
                mUserId = commandparam;

                try{
                    //登陆上报
                    JSONObject jo = new JSONObject();
                    jo.put("uid", mUserId);
                    // Whatever onLoginSuccess last stored, or "" if the id was set only through
                    // this command.
                    jo.put("uname", mUserName);
                    jo.put("ext", "");
                    A8CSDKGameCenter.getInstance().onLogin(jo.toString());
                    Log.d(TAG, "CSDK Login Event Report!" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Common.SDKCOMMAND_OnEnterServer:
                try{
                    //进入游戏
                    JSONObject jo = new JSONObject();
                    // Server and role values are all read from Common at the moment the command
                    // arrives.
                    jo.put("serverId", Common.getInstance().ServerID);
                    jo.put("serverName", Common.getInstance().ServerName);
                    jo.put("roleId", Common.getInstance().RoleID);
                    jo.put("roleName", Common.getInstance().RoleName);
                    jo.put("roleLevel", Common.getInstance().RoleLevel);
                    jo.put("ext", "");
                    A8CSDKGameCenter.getInstance().onEnterGame(jo.toString());
                    Log.d(TAG, "CSDK EnterGame Event Report!" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Common.SDKCOMMAND_OnCreateRole:
                try{
                    //创建角色
                    JSONObject jo = new JSONObject();
                    jo.put("serverId", Common.getInstance().ServerID);
                    jo.put("serverName", Common.getInstance().ServerName);
                    jo.put("roleId", Common.getInstance().RoleID);
                    jo.put("roleName", Common.getInstance().RoleName);
                    // Always reported as level "1", whatever Common.RoleLevel holds.
                    jo.put("roleLevel", "1");
                    jo.put("ext", "");
                    A8CSDKGameCenter.getInstance().onCreateRole(jo.toString());
                    Log.d(TAG, "CSDK CretaRole Event Report!" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

			//绑定 提供绑定平台 让SDK弹出窗口 由SDK绑定
            case Common.SDKCOMMAND_SetUserBind:

            	// Posted to the handler like pay. The bind outcome is handled by onBindSuccess,
            	// which stores the account type.
            	mHandler.post(new Runnable(){
            		
        			@Override
        			public void run() {
        				A8SDK.getInstance(mActivity).A8BindUser(mActivity);
        				Log.d(TAG,"A8SDK BindUser!");
        			}});
                // Any other command id does nothing beyond the log line.
                break;
        }
    }
	/**
     * SDK初始化结果  (结果在这里.初始化要不要回调看需求)
     * @param code  初始化结果代码
     * @param desc 初始化结果描述
     */
	@Override
	public void onInitResult(int code, String desc) {
		Log.d(TAG, "A8SDK Init："+"code="+code + ";"+"desc="+desc);

		
	}
	/**
     * SDK登陆成功结果回调
     * @param uid  用户id
     * @param token  用来服务端数据校验的Token
     * @param uName  用户名称
     */
	@Override
	public void onLoginSuccess(String uid, String token, String uName) {
		Log.e(TAG,"uid="+uid+"\n"+"uName="+uName);
		// The credentials are stored before the game is notified, so game code handling
		// LoginSuccess can already read getUserId, getToken and getUserName.
		mUserId = uid;
		mToken = token;
		mUserName = uName;
		Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginSuccess);
	}
	@Override
	public void onLogoutSuccess() {
		Log.d(TAG,"A8SDK Logout Success!");
		// Only the user id is cleared; mToken and mUserName keep their old values until the next
		// login.
		mUserId = "";
    	Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginOut);
    	
	}

	/**
     * SDK登陆 取消结果 (结果在这里.初始化要不要回调看需求)
     */
	@Override
	public void onCancel() {
    	Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginCancel);
	}
	/**
     * SDK充值结果回调 (结果在这里.初始化要不要回调看需求)
     * @param code  支付结果代码
     * @param content  支付结果描述
     */
	@Override
	public void onPayResult(int code, String content) {
		// Only code 0 counts as success; every other value, negative ones included, becomes
		// PayFailed.
		if (code==0){
	    	Common.getInstance().callUnityEvent(Common.SDKEVENT_PaySuccess);
		}else{
	    	Common.getInstance().callUnityEvent(Common.SDKEVENT_PayFailed);
		}
		Log.d(TAG, "A8SDK Pay Result："+"code="+code + ";"+"desc="+content);
	}

	@Override
	public void onBindSuccess(int accountType) {
		// Stored before the event fires, so a getAccountType call made while handling BindSuccess
		// returns the new type.
		mAccountType = accountType;
		Common.getInstance().callUnityEvent(Common.SDKEVENT_BindSuccess);
		
	}

    /**
     * SDK Activity内的生命周期函数
     */
	public void onCreate() {
		Log.d(TAG,"SDKManager onCreate");
	}
	public void onStart() {
		Log.d(TAG,"SDKManager onStart");
	}
	public void onRestart() {
		Log.d(TAG,"SDKManager onRestart");
	}
	public void onResume() {
		Log.d(TAG,"SDKManager onResume");

	}
	public void onPause() {
		Log.d(TAG,"SDKManager onPause");
	}
	public void onStop() {
		Log.d(TAG,"SDKManager onStop");
	}
	
	public void onDestroy() {
		Log.d(TAG,"SDKManager onDestroy");
		//A8的方法
        A8SDK.getInstance(mActivity).onDestroy();

	}
	public void onKeyBack() {
		Log.d(TAG,"SDKManager onKeyBack");
		// The exit is reported first because exitApp comes right after it and ends the app.
		A8CSDKGameCenter.getInstance().onExit();
    	Common.getInstance().exitApp();
	}
	public void onTalkingDataEvent(String event) {
		
	}
	public void onNewIntent(Intent newIntent) {
		Log.d(TAG,"SDKManager onNewIntent");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"SDKManager onActivityResult");
        //A8SDK的方法
		A8SDK.getInstance(mActivity).onActivityResult(requestCode,resultCode,data);

    }

}
