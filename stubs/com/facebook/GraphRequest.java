// Stand-in for the Facebook SDK's GraphRequest: only the "me" request. There is no Graph server here;
// the answer comes from the access token alone, on the main looper: {"id": userId, "name": userId}, or
// a null object when the token is missing or expired.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                String error = null;
                if (accessToken == null || accessToken.isExpired()) {
                    error = "no valid access token";
                } else {
                    try {
                        me = new JSONObject().put("id", accessToken.getUserId()).put("name", accessToken.getUserId());
                    } catch (JSONException e) {
                        error = e.getMessage();
                    }
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, error));
                }
            }
        });
    }
}
