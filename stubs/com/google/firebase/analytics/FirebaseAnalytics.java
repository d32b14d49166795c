/* Stand-in for Firebase Analytics, whose servers can't be reached from here: logged events are kept in memory. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public final List<Pair<String, Bundle>> mEvents = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        mEvents.add(Pair.create(name, params));
    }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }
}
