/* Stand-in for the Play Games SDK's player: who a test signed in. */
package com.google.android.gms.games;

public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    private final String mIconImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mIconImageUrl = iconImageUrl;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }
}
