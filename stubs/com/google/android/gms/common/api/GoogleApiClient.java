// Stand-in for Google Play services' GoogleApiClient: there is no Play services process here; connect()
// reports onConnected(null) on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks callbacks;

    private GoogleApiClient(Builder builder) {
        callbacks = builder.callbacks;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Empty in this stub; no callback follows a disconnect.
     */
    public void disconnect() {
    }

    public static final class Builder {
        private final ConnectionCallbacks callbacks;

        /**
         * The context and failed listener are ignored, so onConnectionFailed is never called,
         * unlike Play services, which reports failures through it.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this; // every API answers here; nothing to set up
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
