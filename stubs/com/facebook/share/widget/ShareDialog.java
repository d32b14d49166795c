/* Stand-in for the Facebook SDK's share dialog: started for a result; RESULT_OK shares, anything else cancels. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "facebook.SHARE";
    private static final int REQUEST_SHARE = 8002;

    private final Activity mActivity;
    private CallbackManager mCallbackManager;
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallbackManager = callbackManager;
        mCallback = callback;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE).putExtra("url", String.valueOf(content.mContentUrl)).putExtra("quote", content.mQuote);
        mCallbackManager.startForResult(mActivity, intent, REQUEST_SHARE, resultCode -> {
            if (resultCode == Activity.RESULT_OK) {
                // This result carries no post id, whereas the real Sharer.Result offers getPostId.
                mCallback.onSuccess(new Sharer.Result());
            } else {
                mCallback.onCancel();
            }
        });
    }
}
