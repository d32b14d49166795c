/* Stand-in for Google Play Billing's result code holder. */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    /**
     * Takes only a code; the real result also carries a debug message.
     */
    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + mResponseCode + "}";
    }
}
