/*
 * Stand-in for the Facebook SDK's login manager. The login screen is started for a result:
 * RESULT_OK logs in the user that a test named in sUserId and sUserName (an error when none is
 * named), anything else cancels. No Facebook server is asked.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final String ACTION_LOGIN = "facebook.LOGIN";
    private static final int REQUEST_LOGIN = 8001;
    private static final LoginManager sInstance = new LoginManager();

    /** Only a test sets these: the Facebook user on the device. */
    public static String sUserId;
    public static String sUserName;

    private CallbackManager mCallbackManager;
    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mCallbackManager.startForResult(activity, new Intent(ACTION_LOGIN), REQUEST_LOGIN, resultCode -> {
            if (resultCode != Activity.RESULT_OK) {
                mCallback.onCancel();
            } else if (sUserId == null) {
                mCallback.onError(new FacebookException("No Facebook user on this device"));
            } else {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), activity.getPackageName(), sUserId,
                        new HashSet<>(permissions), new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(sUserName));
                mCallback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
