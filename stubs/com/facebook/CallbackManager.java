// Stand-in for the Facebook SDK's CallbackManager (the real SDK isn't available here): routes
// activity results, by request code, to the login manager and dialogs registered on it.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    // What a login manager or dialog registers for its request code.
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    private CallbackManager() {
    }

    // A later registration for the same request code replaces the earlier one.
    public synchronized void registerResultHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    // Returns false when nothing is registered for the request code.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
