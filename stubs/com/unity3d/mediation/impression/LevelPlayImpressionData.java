/* Stand-in for LevelPlay's impression data; the stand-in knows no revenue. */
package com.unity3d.mediation.impression;

public class LevelPlayImpressionData {
    private final String mAdNetwork;
    private final String mAdFormat;
    private final String mMediationAdUnitName;
    private final Double mRevenue;

    public LevelPlayImpressionData(String adNetwork, String adFormat, String mediationAdUnitName, Double revenue) {
        mAdNetwork = adNetwork;
        mAdFormat = adFormat;
        mMediationAdUnitName = mediationAdUnitName;
        mRevenue = revenue;
    }

    public String getAdNetwork() {
        return mAdNetwork;
    }

    public String getAdFormat() {
        return mAdFormat;
    }

    public String getMediationAdUnitName() {
        return mMediationAdUnitName;
    }

    public Double getRevenue() {
        return mRevenue;
    }
}
