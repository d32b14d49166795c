/*
 * Stand-in for LevelPlay's interstitial ad (and, through LevelPlayRewardedAd, the rewarded one).
 * loadAd makes the ad ready; showAd displays it, tells the impression listeners, closes it and
 * leaves it not ready. No ad network is asked.
 */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

public class LevelPlayInterstitialAd {
    protected final LevelPlayAdInfo mAdInfo;
    private final String mAdFormat;
    private LevelPlayInterstitialAdListener mListener;
    private boolean mReady;

    public LevelPlayInterstitialAd(String adUnitId) {
        this(adUnitId, "Interstitial");
    }

    protected LevelPlayInterstitialAd(String adUnitId, String adFormat) {
        mAdInfo = new LevelPlayAdInfo(adUnitId);
        mAdFormat = adFormat;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void loadAd() {
        mReady = true;
        mListener.onAdLoaded(mAdInfo);
    }

    public void showAd(Activity activity, String placementName) {
        mReady = false;
        mListener.onAdDisplayed(mAdInfo);
        LevelPlayImpressionData impression = new LevelPlayImpressionData("stand-in", mAdFormat, mAdInfo.mAdUnitId, null);
        for (LevelPlayImpressionDataListener listener : LevelPlay.sImpressionListeners) {
            listener.onImpressionSuccess(impression);
        }
        onShown(placementName);
        mListener.onAdClosed(mAdInfo);
    }

    /** What the ad gives once seen, before it closes: nothing for an interstitial. */
    protected void onShown(String placementName) {
    }
}
