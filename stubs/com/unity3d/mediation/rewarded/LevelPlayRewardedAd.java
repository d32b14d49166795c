/* Stand-in for LevelPlay's rewarded ad: an interstitial that rewards the placement once seen. */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

public class LevelPlayRewardedAd extends LevelPlayInterstitialAd {
    private LevelPlayRewardedAdListener mRewardedListener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "Rewarded Video");
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        mRewardedListener = listener;
        super.setListener(listener);
    }

    @Override
    protected void onShown(String placementName) {
        // Fixed amount 1 named after the placement; LevelPlay uses the configured reward.
        mRewardedListener.onAdRewarded(new LevelPlayReward(placementName, 1), mAdInfo);
    }
}
