/*
 * Tests jniIronSource against a test LevelPlay in which ads load and show synchronously, so
 * callbacks are already queued when each call returns. The bridge keeps its init flag and ad
 * objects in private static fields. @Before resets those by reflection, along with the registered
 * impression listeners, so each test begins uninitialised.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.mediation.LevelPlay;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class IronSourceTest extends AppTest {
    @Before
    public void notInitialised() {
        ReflectionHelpers.setStaticField(jniIronSource.class, "sIsInitialized", false);
        ReflectionHelpers.setStaticField(jniIronSource.class, "sInterstitialAd", null);
        ReflectionHelpers.setStaticField(jniIronSource.class, "sRewardedAd", null);
        LevelPlay.sImpressionListeners.clear();
    }

    List<String> drain() {
        // Takes every queued call in order and empties the queue, so the next drain sees only
        // newer calls.
        Object[] got = calls.toArray();
        calls.clear();
        // toArray gives Object[], which is copied into String[] for the list comparison.
        return Arrays.asList(Arrays.copyOf(got, got.length, String[].class));
    }

    @Test
    public void initWithConsentCreatesBothAdsOnce() {
        jniIronSource.init(true);
        // A second init adds no second impression listener.
        jniIronSource.init(true);
        assertTrue(LevelPlay.sConsent);
        assertEquals(1, LevelPlay.sImpressionListeners.size());
        // After init the rewarded ad is already loaded, but an interstitial loads only after
        // requestInterstitial.
        assertTrue(jniIronSource.isRewardedVideoAvailable());
        assertFalse(jniIronSource.isInterstitialVideoAvailable());
        jniIronSource.setUserParam("is_test", "true");
        assertEquals("true", LevelPlay.sMetaData.get("is_test"));
    }

    @Test
    public void aRequestedInterstitialIsShown() {
        // A request before init does nothing.
        jniIronSource.requestInterstitial("start");
        assertFalse(jniIronSource.isInterstitialVideoAvailable());
        jniIronSource.init(false);
        jniIronSource.requestInterstitial("start");
        assertTrue(jniIronSource.isInterstitialVideoAvailable());
        jniIronSource.showInterstitial("start");
        assertEquals(Arrays.asList("onInterstitialVideoAdOpened[]", "onInterstitialVideoAdClosed[]"), drain());
        // Showing uses up the interstitial, and nothing loads a new one.
        assertFalse(jniIronSource.isInterstitialVideoAvailable());
    }

    @Test
    public void aRewardedVideoRewardsAndIsLoadedAgain() {
        assertFalse(jniIronSource.isRewardedVideoAvailable());
        jniIronSource.showRewardedVideo("garage");
        // Showing before init sends the engine nothing.
        assertTrue(calls.isEmpty());

        jniIronSource.init(true);
        jniIronSource.showRewardedVideo("garage");
        // Opened, rewarded and closed arrive in that order.
        assertEquals(Arrays.asList("onRewardedVideoAdOpened[]", "onRewardedVideoAdRewarded[]", "onRewardedVideoAdClosed[]"), drain());
        // Unlike the interstitial, the rewarded ad is loaded again after it closes.
        assertTrue(jniIronSource.isRewardedVideoAvailable());
    }

    @Test
    public void anImpressionIsLoggedToFirebase() {
        jniIronSource.init(true);
        jniIronSource.showRewardedVideo("garage");
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).mEvents;
        Pair<String, Bundle> impression = events.get(events.size() - 1);
        assertEquals("ad_impression", impression.first);
        assertEquals("rewarded", impression.second.getString("ad_format"));
        assertEquals("USD", impression.second.getString("currency"));
        assertEquals(activity.getString(R.string.ironsource_rewarded_id), impression.second.getString("ad_unit_name"));
        // The event is named ad_impression and carries the rewarded ad unit as ad_unit_name, but
        // no value entry.
        assertFalse(impression.second.containsKey("value"));
    }
}
