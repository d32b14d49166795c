/* Stand-in for the Amplitude SDK's revenue: what the app put in it. */
package com.amplitude.api;

import org.json.JSONObject;

public class Revenue {
    public String mProductId;
    /**
     * Starts at 0 here; Amplitude's Revenue starts quantity at 1 when never set.
     */
    public int mQuantity;
    public double mPrice;
    public String mReceipt;
    public String mReceiptSignature;
    public JSONObject mEventProperties;

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public void setReceipt(String receipt, String receiptSignature) {
        mReceipt = receipt;
        mReceiptSignature = receiptSignature;
    }

    public void setEventProperties(JSONObject eventProperties) {
        mEventProperties = eventProperties;
    }
}
