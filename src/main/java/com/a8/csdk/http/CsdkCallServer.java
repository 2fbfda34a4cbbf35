/*
 * Wraps a single NoHttp request queue that all SDK traffic shares. Callers build a request with
 * doPostRequest or doGetRequest and then queue it through add on the shared instance, which wraps
 * the caller's callback in HttpResponseListener. The cancel and stop calls act on that same queue.
 */
package com.a8.csdk.http;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class CsdkCallServer {
    private RequestQueue requestQueue;
    private static CsdkCallServer csdkCallServer;
    private CsdkCallServer(){
        // The queue is created once, on the first getRequestInstance call, and is reused for every
        // request after that.
        requestQueue = NoHttp.newRequestQueue();
    }
    public static synchronized CsdkCallServer getRequestInstance(){
        if(csdkCallServer == null){
            csdkCallServer = new CsdkCallServer();
        }
        return csdkCallServer;
    }

    /**
     * 添加到请求队列.
     *
     * @param what      what.
     * @param request   请求对象.
     * @param callback  回调函数.
     * @param <T>       想要请求到的类型.
     */
    public <T> void add(int what, Request<T> request, CsdkHttpListener<T> callback) {
        requestQueue.add(what, request, new HttpResponseListener<T>(request, callback));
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
    /**
     * Only builds the request. requestParams becomes the raw JSON body and is logged in full at
     * debug level; nothing is sent until the request is passed to add.
     */
    public static Request<String> doPostRequest(Context context,String url,String requestParams, String sign){
        Log.d("a8csdk", "CSDK Request params:"+requestParams);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(requestParams);
        return request;
    }
    /**
     * 创建GET请求，仅返回请求对象，不加入队列.
     */
    public static Request<String> doGetRequest(Context context,String url, int what, String token,
                                               String sign, CsdkHttpListener<String> httpCallBack) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The token string is set as the JSON body of this GET request.
        request.setDefineRequestBodyForJson(token);
        return request ;
    }

}
