/* Stand-in for LevelPlay's ad info: which ad unit an event is about. */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    public final String mAdUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        mAdUnitId = adUnitId;
    }
}
