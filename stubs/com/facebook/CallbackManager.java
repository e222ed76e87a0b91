// Stand-in for the Facebook SDK (facebook-core, not served here): routes the activity results of the
// login and dialog screens to their callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * RESULT_OK with a result read from the Intent succeeds, RESULT_CANCELED cancels, anything else
     * is an error.
     */
    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Function<Intent, R> resultOf) {
        handlers.put(requestCode, (resultCode, data) -> {
            R result = resultCode == Activity.RESULT_OK && data != null ? resultOf.apply(data) : null;
            if (result != null) callback.onSuccess(result);
            else if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("No result for request " + requestCode));
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        if (handler == null) return false;
        handler.accept(resultCode, data);
        return true;
    }
}
