/* Stand-in for Google Play Billing's purchase: read from its original JSON, as the store sends it. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    /** The stand-in store makes no pending purchase. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mJson.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public List<String> getProducts() {
        // Reads only the productId key, so a missing key gives a one-item list; the real class
        // also reads a productIds array.
        return Collections.singletonList(mJson.optString("productId"));
    }
}
