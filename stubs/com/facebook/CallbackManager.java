// Stand-in for the Facebook SDK's CallbackManager: routes an activity result to the handler that
// registered for its request code (LoginManager registers the login screen's code).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Handler of one request code's result. */
    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    final class Impl implements CallbackManager {
        private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

        public synchronized void registerCallback(int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback;
            synchronized (this) {
                callback = callbacks.get(requestCode);
            }
            return callback != null && callback.onActivityResult(resultCode, data);
        }
    }
}
