/* Stand-in for Google Play Billing's product that the store could not find. */
package com.android.billingclient.api;

public class UnfetchedProduct {
    public static final int PRODUCT_NOT_FOUND = 1;

    private final String mProductId;

    UnfetchedProduct(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getStatusCode() {
        return PRODUCT_NOT_FOUND;
    }
}
