/* Stand-in for the Facebook SDK's access token: none until a login completes. */
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions, Date expires) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mPermissions = permissions;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Only a static field changes here, while the real SDK also caches the token and notifies
     * token trackers.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Date getExpires() {
        return mExpires;
    }
}
