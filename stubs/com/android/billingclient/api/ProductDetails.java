/* Stand-in for Google Play Billing's product: what a test puts in the stand-in store's catalogue. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String mProductId;
    private final String mTitle;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOneTimePurchaseOfferDetails;

    /**
     * The real ProductDetails has no public constructor and is built by the library from the
     * store's JSON; here a test sets each field directly.
     */
    public ProductDetails(String productId, String title, String description, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        mProductId = productId;
        mTitle = title;
        mDescription = description;
        mOneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimePurchaseOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            mFormattedPrice = formattedPrice;
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }
}
