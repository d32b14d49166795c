/* Stand-in for the Facebook SDK's game request dialog: started for a result; RESULT_OK sends, anything else cancels. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "facebook.GAME_REQUEST";
    private static final int REQUEST_GAME_REQUEST = 8003;

    private final Activity mActivity;
    private CallbackManager mCallbackManager;
    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallbackManager = callbackManager;
        mCallback = callback;
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST).putExtra("to", content.mTo).putExtra("message", content.mMessage);
        mCallbackManager.startForResult(mActivity, intent, REQUEST_GAME_REQUEST, resultCode -> {
            if (resultCode == Activity.RESULT_OK) {
                mCallback.onSuccess(new Result());
            } else {
                mCallback.onCancel();
            }
        });
    }

    /**
     * It is empty here, so no request id or recipients come back, unlike the real result's
     * getRequestId and getRequestRecipients.
     */
    public static class Result {
    }
}
