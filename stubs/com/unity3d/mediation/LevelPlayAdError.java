/* Stand-in for LevelPlay's ad error; the stand-in's ads load and show without fail. */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String mErrorMessage;

    public LevelPlayAdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
