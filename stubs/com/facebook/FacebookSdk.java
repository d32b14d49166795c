/* Stand-in for the Facebook SDK's settings; its servers can't be reached from here, so the settings are only kept. */
package com.facebook;

public class FacebookSdk {
    public static boolean sAdvertiserIDCollectionEnabled;
    public static boolean sAutoLogAppEventsEnabled = true;

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        sAdvertiserIDCollectionEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        sAutoLogAppEventsEnabled = enabled;
    }

    /** The real SDK initialises itself as the app starts; the stand-in has nothing to set up. */
    public static boolean isInitialized() {
        return true;
    }
}
