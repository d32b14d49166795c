/* Stand-in for LevelPlay's init request: the app key and user id. */
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    final String mAppKey;
    public final String mUserId;

    LevelPlayInitRequest(String appKey, String userId) {
        mAppKey = appKey;
        mUserId = userId;
    }

    public static class Builder {
        private final String mAppKey;
        private String mUserId;

        public Builder(String appKey) {
            mAppKey = appKey;
        }

        public Builder withUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(mAppKey, mUserId);
        }
    }
}
