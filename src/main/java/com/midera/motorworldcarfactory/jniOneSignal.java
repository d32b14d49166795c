package com.midera.motorworldcarfactory;

import android.util.Log;

// OneSignal disabled; these calls do nothing
public class jniOneSignal {
    private static String TAG = "jniOneSignal";

    // Called from C to initialise
    public static void init(String pAppId) {
        // Init only logs, so no push registration ever happens.
        Log.d(TAG, "OneSignal disabled, init skipped");
    }

    // Called from C to get user id
    public static String getUserId() {
        // The empty string is the only value returned and stands for no user id.
        return "";
    }

    // Called from C to get device token
    public static String getPushToken() {
        return "";
    }

    // Called from C to send a notification
    public static void postNotification(String notification) {
        Log.d(TAG, "OneSignal disabled, postNotification skipped");
    }

    // Called from C to check if user is subscribed to notifications
    public static boolean isSubscribed() {
        // Always false, so native code never sees a subscribed user.
        return false;
    }

    // Implemented on the native side, for an opened notification
    public native static void notificationOpenedHandler(String notification);
}
