/*
 * Stand-in for the Facebook SDK's callback manager: the login, share and game-request screens are
 * started for a result, and the activity's result, handed on here, tells the waiting callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

public class CallbackManager {
    private final Map<Integer, IntConsumer> mWaiting = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Starts a screen of the SDK; onResult gets its result code. */
    public void startForResult(Activity activity, Intent intent, int requestCode, IntConsumer onResult) {
        mWaiting.put(requestCode, onResult);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IntConsumer onResult = mWaiting.remove(requestCode);
        if (onResult == null) {
            return false;
        }
        onResult.accept(resultCode);
        return true;
    }
}
