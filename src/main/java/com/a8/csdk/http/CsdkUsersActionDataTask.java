/*
 * Posts a JSON body to an event URL through the shared CsdkCallServer queue and passes the outcome
 * to an optional listener. On failure it may retry once against an alternate host and then reports
 * that retry's result. All callers share one instance, and its single request field holds
 * whichever request was queued last, which is the one doCancel acts on.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class CsdkUsersActionDataTask {
    private static CsdkUsersActionDataTask instance;
    /**
     * Replaced by every doRequest and every retry, and reset to null after a first-try success or
     * a failure with no retry. When calls overlap it refers only to the latest request.
     */
    private Request<String> request;

    private CsdkUsersActionDataTask(){

    }
    public static synchronized CsdkUsersActionDataTask newInstance(){
        if(instance == null){
            instance = new CsdkUsersActionDataTask();
        }
        return instance;
    }

    /**
     * listener may be null, and every callback checks for that. The what code is always 1, so it
     * cannot tell concurrent requests apart.
     */
    public void doRequest(final Context context, final String params, final String url, final CsdkHttpListener<String> listener) {
        request = CsdkCallServer.doPostRequest(context,url,params, "");
        CsdkCallServer.getRequestInstance().add(1, request, new CsdkHttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if(listener != null){
                    listener.onSucceed(what,response);
                }
                request = null;
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                //try use another domain
                if(url.contains("csdk-cdn.gamesdk.example:8088")){
                    String anotherUrl = url.replace("csdk-cdn.gamesdk.example:8088", "csdk.gamesdk.example:8088");
                    request = CsdkCallServer.doPostRequest(context,anotherUrl,params, "");
                    CsdkCallServer.getRequestInstance().add(1, request, new CsdkHttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            if(listener != null){
                                listener.onSucceed(what,response);
                            }
                        }
                        @Override
                        public void onFailed(int what, Response<String> response) {
                            if(listener != null){
                                listener.onFailed(what, response);
                            }
                        }
                    });
                }else if(url.contains("csdk.gamesdk.example:8088")){
                    String anotherUrl = url.replace("csdk.gamesdk.example:8088","csdk-cdn.gamesdk.example:8088");
                    request = CsdkCallServer.doPostRequest(context,anotherUrl,params, "");
                    CsdkCallServer.getRequestInstance().add(1, request, new CsdkHttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            if(listener != null){
                                listener.onSucceed(what,response);
                            }
                        }
                        @Override
                        public void onFailed(int what, Response<String> response) {
                            if(listener != null){
                                listener.onFailed(what, response);
                            }
                        }
                    });
                }
                else{
                    if(listener != null){
                        listener.onFailed(what,response);
                    }
                    request = null;
                }
            }
        });
    }
    /**
     * Returns true only when a stored request exists and is now canceled; with no stored request
     * it returns false.
     */
    public boolean doCancel(){
        if(request != null){
            request.cancel();
        }
        return request == null?false:request.isCanceled();
    }

}
