package com.sollarix.sdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class CallServer {
    private RequestQueue requestQueue;
    private static CallServer callServer;
    private CallServer(){
        requestQueue = NoHttp.newRequestQueue();
    }
    public static synchronized CallServer getRequestInstance(){
        if(callServer == null){
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加到请求队列.
     *
     * @param context   isLoading 且为 Activity 时显示加载框.
     * @param what      what.
     * @param request   请求对象.
     * @param callback  回调函数.
     * @param canCancel 加载框能否取消，取消时同时取消请求.
     * @param isLoading 是否显示加载框.
     * @param message   加载框文字.
     * @param <T>       想要请求到的类型.
     */
    public <T> void add(final Context context, int what, final Request<T> request, final HttpListener<T> callback,
                        final boolean canCancel, final boolean isLoading, final String message) {
        requestQueue.add(what, request, new OnResponseListener<T>() {
            private ProgressDialog mDialog;

            @Override
            public void onStart(int what) {
                if (isLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
                    mDialog = new ProgressDialog(context);
                    mDialog.setMessage(message);
                    mDialog.setCancelable(canCancel);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.cancel();
                        }
                    });
                    mDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                if (callback != null) {
                    callback.onSucceed(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                if (callback != null) {
                    callback.onFailed(what, response);
                }
            }

            @Override
            public void onFinish(int what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
    /**
     * 取消这个sign标记的所有请求.
     */
    public void cancelBySign(Object sign){
        requestQueue.cancelBySign(sign);
    }
    /**
     * 取消队列中所有请求.
     */
    public void cancelAll(){
        requestQueue.cancelAll();
    }
    /**
     * 退出app时停止所有请求.
     */
    public void stopAll() {
        requestQueue.stop();
    }
    public static Request<String> doPostRequest(String url, Context context, String params){
        Log.d("A8", "A8 Request params:"+params);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(params);
        return request;
    }

}
