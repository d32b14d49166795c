/* Stand-in for the Adjust SDK's event: what the app put in it. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String mEventToken;
    public Double mRevenue;
    public String mCurrency;
    public String mProductId;
    public String mDeduplicationId;
    public String mPurchaseToken;
    public final Map<String, String> mCallbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        mRevenue = revenue;
        mCurrency = currency;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setDeduplicationId(String deduplicationId) {
        mDeduplicationId = deduplicationId;
    }

    public void setPurchaseToken(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    /**
     * Keeps null or empty keys and values too; Adjust's SDK logs and skips such parameters.
     */
    public void addCallbackParameter(String key, String value) {
        mCallbackParameters.put(key, value);
    }
}
