/*
 * Funnels the SDK's HTTP traffic through one lazily created NoHttp request queue held by a
 * process-wide singleton. doPostRequest builds a POST request whose body is the given JSON text,
 * and add enqueues it. add adapts the queue's four-callback listener to the two-callback
 * HttpListener, so callers only see success or failure. The what code given to add comes back
 * unchanged in each callback, so one listener can tell requests apart.
 */
package com.sollarix.sdk.http;

import android.content.Context;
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
    /**
     * Synchronized so that two threads calling at once cannot each build a queue; every later call
     * returns the same instance.
     */
    public static synchronized CallServer getRequestInstance(){
        if(callServer == null){
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加到请求队列.
     *
     * @param context   上下文.
     * @param what      what.
     * @param request   请求对象.
     * @param callback  回调函数.
     * @param canCancel 加载框能否取消（不显示加载框，未用）.
     * @param isLoading 是否显示加载框（调用方均传 false，未用）.
     * @param message   加载框文字（未用）.
     * @param <T>       想要请求到的类型.
     */
    public <T> void add(Context context, int what, Request<T> request, final HttpListener<T> callback,
                        boolean canCancel, boolean isLoading, String message) {
        // Start and finish events are dropped; with a null callback the request still runs but its
        // result is discarded.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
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
            }
        });
    }
    public static Request<String> doPostRequest(String url, Context context, String params){
        Log.d("A8", "A8 Request params:"+params);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The params string is sent as the JSON body exactly as given; nothing here parses or
        // checks it.
        request.setDefineRequestBodyForJson(params);
        return request;
    }

}
