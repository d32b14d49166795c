/* Stand-in for LevelPlay's init error. */
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
