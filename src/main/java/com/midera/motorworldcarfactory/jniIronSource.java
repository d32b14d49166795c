/*
 * Wraps the LevelPlay mediation SDK for interstitial and rewarded ads and reports each ad
 * impression to Firebase Analytics. init sets consent and starts SDK initialization on the UI
 * thread. Only on success are both ad objects created, the impression listener added and a
 * rewarded ad loaded. Until then both ad fields stay null, so the request, show and availability
 * methods do nothing or return false. Display, close and reward events go to the native callbacks.
 * Closing or failing to display a rewarded ad loads the next one, while interstitials load only
 * when requestInterstitial asks.
 */
package com.midera.motorworldcarfactory;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.Locale;

public class jniIronSource {
    private static final String TAG = "jniIronSource";
    private static LevelPlayInterstitialAd sInterstitialAd;
    private static LevelPlayRewardedAd sRewardedAd;
    /**
     * Set only in the success callback. A second init while the first is still pending therefore
     * passes the guard and starts initialization again.
     */
    private static boolean sIsInitialized = false;

    /**
     * Fetched on the first impression and reused after that.
     */
    static private FirebaseAnalytics sFirebaseAnalytics;

    public static void updateConsent(boolean consent) {
        Log.d(TAG, "Setting IronSource consent to " + consent);
        // init calls this before SDK initialization; it can be called again at any time to change
        // consent.
        LevelPlay.setConsent(consent);
    }

    public static void init(boolean consent) {
        if (sIsInitialized) {
            Log.d(TAG, "LevelPlay already initialized");
            return;
        }

        Log.d(TAG, "Initializing LevelPlay SDK 9.x");

        updateConsent(consent);

        // Read on the calling thread and captured as finals for the UI-thread runnable.
        final String appKey = CarFabricBox2D.sCurrentActivity.getString(R.string.supersonic_app_key);
        // The advertising ID from PlatformInterface serves as the LevelPlay user ID.
        final String userId = PlatformInterface.getAdvertisingID();

        // init returns before initialization finishes; success or failure arrives through the
        // listener below.
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create init request for LevelPlay SDK
                LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey)
                        .withUserId(userId)
                        .build();

                LevelPlay.init(CarFabricBox2D.sCurrentActivity, initRequest, new LevelPlayInitListener() {
                    @Override
                    public void onInitSuccess(LevelPlayConfiguration configuration) {
                        Log.d(TAG, "LevelPlay initialized successfully");
                        sIsInitialized = true;

                        // The ad objects must exist before the loads below, because both load
                        // methods skip work while the fields are null.
                        createAdObjects();

                        // Add impression data listener after init success
                        LevelPlay.addImpressionDataListener(new LevelPlayImpressionDataListener() {
                            @Override
                            public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
                                logAdImpressionWithRevenue(impressionData);
                            }
                        });

                        // Start loading ads after listener is configured
                        loadInterstitialAd();
                        // Starts the first rewarded load; the interstitial call above returns
                        // without loading.
                        loadRewardedAd();
                    }

                    @Override
                    public void onInitFailed(LevelPlayInitError error) {
                        Log.e(TAG, "LevelPlay init failed: " + error.getErrorMessage() + " (code: " + error.getErrorCode() + ")");
                        // Nothing is retried. The flag stays false, so a later init call tries
                        // again.
                        sIsInitialized = false;
                    }
                });
            }
        });
    }

    /**
     * Ad unit IDs come from string resources. Each listener is attached right after its ad object
     * is created, so display, close and reward events reach the native callbacks.
     */
    private static void createAdObjects() {
        // Create Interstitial Ad
        sInterstitialAd = new LevelPlayInterstitialAd(CarFabricBox2D.sCurrentActivity.getString(R.string.ironsource_interstitial_id));
        sInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                Log.e(TAG, "Interstitial load failed: " + error.getErrorMessage());
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Interstitial displayed");
                onInterstitialVideoAdOpened();
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                Log.e(TAG, "Interstitial display failed: " + error.getErrorMessage());
                // Retry loading
                loadInterstitialAd();
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Interstitial clicked");
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Interstitial closed");
                onInterstitialVideoAdClosed();
                // Reload for next time
                loadInterstitialAd();
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Interstitial ad info changed");
            }
        });

        // Create Rewarded Ad
        sRewardedAd = new LevelPlayRewardedAd(CarFabricBox2D.sCurrentActivity.getString(R.string.ironsource_rewarded_id));
        sRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                Log.e(TAG, "Rewarded load failed: " + error.getErrorMessage());
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Rewarded displayed");
                onRewardedVideoAdOpened();
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                Log.e(TAG, "Rewarded display failed: " + error.getErrorMessage());
                // Retry loading
                loadRewardedAd();
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Rewarded clicked");
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Rewarded closed");
                // The native side gets closed here and rewarded from onAdRewarded as two separate
                // calls, in whatever order the SDK delivers them.
                onRewardedVideoAdClosed();
                // Reload for next time
                loadRewardedAd();
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Rewarded ad info changed");
            }

            @Override
            public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
                Log.d(TAG, "Rewarded - name: " + reward.getName() + ", amount: " + reward.getAmount());
                // The reward name and amount are only logged; the native callback receives no
                // arguments.
                onRewardedVideoAdRewarded();
            }
        });
    }

    private static void loadInterstitialAd() {
        // No automatic loading; interstitials are loaded on demand via requestInterstitial()
    }

    private static void loadRewardedAd() {
        // Loads once the ad object exists (after init), so that a rewarded ad is ready to show
        if (sRewardedAd != null) {
            sRewardedAd.loadAd();
        }
    }

    /** Normalize ad_format values for consistent Firebase reporting. */
    private static String normalizeAdFormat(String rawFormat) {
        // Example: " Rewarded_Video " is lowercased and trimmed to rewarded_video, contains
        // reward, and returns rewarded. Checks run in order, so a value containing both reward and
        // interstitial maps to rewarded. A value matching no keyword is returned lowercased and
        // trimmed.
        if (rawFormat == null) return null;
        String f = rawFormat.toLowerCase(Locale.US).trim();
        if (f.contains("reward")) return "rewarded";
        if (f.contains("interstitial")) return "interstitial";
        if (f.contains("banner")) return "banner";
        if (f.contains("native")) return "native";
        Log.w(TAG, "Unknown ad_format: " + rawFormat);
        return f;
    }

    private static void logAdImpressionWithRevenue(LevelPlayImpressionData impressionData) {
        if (sFirebaseAnalytics == null) {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(CarFabricBox2D.sCurrentActivity);
        }

        Bundle params = new Bundle();
        params.putString("ad_platform", "ironSource");
        params.putString("ad_source", impressionData.getAdNetwork());
        // The raw format is normalized so the same ad type always reports the same ad_format
        // value.
        params.putString("ad_format", normalizeAdFormat(impressionData.getAdFormat()));
        params.putString("ad_unit_name", impressionData.getMediationAdUnitName());
        params.putString("currency", "USD");

        // Add revenue if available
        Double revenue = impressionData.getRevenue();
        // The value parameter is omitted when the impression has no revenue, while currency is
        // always USD.
        if (revenue != null) {
            params.putDouble("value", revenue);
        }

        sFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
        Log.d(TAG, "Logged ad_impression with revenue: $" + (revenue != null ? revenue : "null") +
                " from " + impressionData.getAdNetwork());
    }

    public static void setUserParam(final String key, final String value) {
        Log.d(TAG, "Setting metadata: " + key + " = " + value);
        // Passed straight through as LevelPlay metadata; the SDK does not need to be initialized
        // first.
        LevelPlay.setMetaData(key, value);
    }

    public static void requestInterstitial(final String placementName) {
        Log.d(TAG, "Request interstitial for placement: " + placementName);
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads only when no interstitial is ready, so repeated requests do not reload
                // over a ready ad. placementName is only logged.
                if (sInterstitialAd != null && !sInterstitialAd.isAdReady()) {
                    sInterstitialAd.loadAd();
                }
            }
        });
    }

    public static void showInterstitial(final String placementName) {
        Log.d(TAG, "Show interstitial for placement: " + placementName);
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is ready, the fallback load does nothing, so no ad is shown and no
                // native callback fires. requestInterstitial must have loaded an ad first.
                if (sInterstitialAd != null && sInterstitialAd.isAdReady()) {
                    sInterstitialAd.showAd(CarFabricBox2D.sCurrentActivity, placementName);
                } else {
                    Log.w(TAG, "Interstitial not ready, loading...");
                    loadInterstitialAd();
                }
            }
        });
    }

    public static void showRewardedVideo(final String placementName) {
        Log.d(TAG, "Show rewarded video for placement: " + placementName);
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sRewardedAd != null && sRewardedAd.isAdReady()) {
                    sRewardedAd.showAd(CarFabricBox2D.sCurrentActivity, placementName);
                } else {
                    // Nothing is shown and no reload is started from here.
                    Log.w(TAG, "Rewarded not ready");
                }
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        // Checked on the calling thread, while loads and shows run on the UI thread. Returns false
        // until init has succeeded.
        return sRewardedAd != null && sRewardedAd.isAdReady();
    }

    public static boolean isInterstitialVideoAvailable() {
        return sInterstitialAd != null && sInterstitialAd.isAdReady();
    }

    // Native callbacks implemented on the C++ side
    public static native void onInterstitialVideoAdOpened();

    public static native void onInterstitialVideoAdClosed();

    public static native void onRewardedVideoAdOpened();

    public static native void onRewardedVideoAdClosed();

    public static native void onRewardedVideoAdRewarded();
}
