/* Stand-in for Google Play Billing's consume parameters. */
package com.android.billingclient.api;

public class ConsumeParams {
    String mPurchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
        return this;
    }

    /**
     * Skips the real builder's check that a token is set.
     */
    public ConsumeParams build() {
        return this;
    }
}
