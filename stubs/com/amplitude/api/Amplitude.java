/* Stand-in for the Amplitude SDK, whose servers can't be reached from here: user id, properties, events and revenue are kept in memory. */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Amplitude {
    private static final Amplitude sInstance = new Amplitude();

    public String mApiKey;
    public String mUserId;
    public JSONObject mUserProperties;
    public final List<Pair<String, JSONObject>> mEvents = new ArrayList<>();
    public final List<Revenue> mRevenues = new ArrayList<>();

    public static Amplitude getInstance() {
        return sInstance;
    }

    /**
     * This and the next two settings are ignored here; the real SDK applies them.
     */
    public void enableLogging(boolean enable) {
    }

    public void setLogLevel(int logLevel) {
    }

    public void trackSessionEvents(boolean track) {
    }

    public Amplitude initialize(Context context, String apiKey) {
        mApiKey = apiKey;
        return this;
    }

    /**
     * Registers nothing, unlike the real SDK's lifecycle-based foreground tracking.
     */
    public Amplitude enableForegroundTracking(Application application) {
        return this;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserProperties(JSONObject userProperties) {
        mUserProperties = userProperties;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        mEvents.add(Pair.create(eventType, eventProperties));
    }

    public void logRevenueV2(Revenue revenue) {
        mRevenues.add(revenue);
    }
}
