/*
 * Stand-in for the LevelPlay (ironSource) ads SDK, whose ad servers can't be reached from here.
 * Init succeeds for a non-empty app key; consent, meta-data and impression listeners are kept in
 * memory. The ad objects are in the interstitial and rewarded packages beside this one.
 */
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelPlay {
    public static Boolean sConsent;
    public static final Map<String, String> sMetaData = new HashMap<>();
    public static final List<LevelPlayImpressionDataListener> sImpressionListeners = new ArrayList<>();

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        if (request.mAppKey == null || request.mAppKey.isEmpty()) {
            listener.onInitFailed(new LevelPlayInitError(1, "Missing app key"));
        } else {
            listener.onInitSuccess(new LevelPlayConfiguration());
        }
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        sImpressionListeners.add(listener);
    }
}
