/*
 * Sends POST requests through CallServer and tracks at most one of them at a time: starting a new
 * request cancels the tracked one, and doCancel cancels it on demand. Every caller of the
 * singleton shares the single request field. Each callback clears that field only if it still
 * holds that callback's own request.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class UserReqHttpTask {
    private static UserReqHttpTask instance;
    private Request<String> request;

    private UserReqHttpTask(){

    }
    public static synchronized UserReqHttpTask newInstance(){
        if(instance == null){
            instance = new UserReqHttpTask();
        }
        return instance;
    }

    /**
     * 状态码 200 时把应答交给 onSuccess，否则 onFailure；已取消的请求不再回调.
     */
    public void doRequest(final Context context, final String params, final String url, final HttpReqListener listener) {
        //cancel the previous request
        if(request != null){
            request.cancel();
        }
        final Request<String> req = CallServer.doPostRequest(url, context, params);
        request = req;
        CallServer.getRequestInstance().add(context, 1, req, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Identity check: a late callback from an earlier request must not clear the field
                // once it points at a newer one.
                if(request == req){
                    request = null;
                }
                if(listener == null){
                    return;
                }
                // Only status 200 counts as success; a 204 or 302, or a response without headers,
                // reaches onFailure even though the queue reported success.
                if(response.getHeaders() != null && response.getHeaders().getResponseCode() == 200){
                    listener.onSuccess(response.get());
                }else{
                    listener.onFailure();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if(request == req){
                    request = null;
                }
                if(listener != null){
                    listener.onFailure();
                }
            }
        }, false, false, "");
    }
    public boolean doCancel(){
        if(request != null){
            request.cancel();
        }
        // Returns false when nothing is tracked, including after a finished request cleared the
        // field; otherwise it reports the queue's cancel state.
        return request == null?false:request.isCanceled();
    }

}
