// Stand-in for the Facebook SDK's com.facebook.CallbackManager: the app hands every activity
// result to it, and it passes the one for a request code it knows (the login's) to the handler
// registered for that code (LoginManager.registerCallback).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Hands out the SDK's CallbackManager. */
    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The SDK's implementation: a handler per request code. */
    final class Impl implements CallbackManager {
        /** Handles the activity result of one request code; returns whether it was consumed. */
        public interface Handler {
            boolean onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void registerCallback(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        public void unregisterCallback(int requestCode) {
            handlers.remove(requestCode);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            return handler != null && handler.onActivityResult(resultCode, data);
        }
    }
}
