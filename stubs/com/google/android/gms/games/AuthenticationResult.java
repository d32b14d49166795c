/* Stand-in for the Play Games SDK's sign-in answer. */
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean mAuthenticated;

    public AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
