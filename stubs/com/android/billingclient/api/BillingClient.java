/*
 * Stand-in for Google Play Billing's client. No store can be reached here, so it answers unpaid:
 * setup succeeds, only products that a test put in sCatalogue are found, and a purchase flow ends
 * USER_CANCELED unless a test set sNextPurchasePaid; then it ends in one PURCHASED purchase that
 * stays owned until it is consumed. Results arrive on the main looper, as from the store.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    /** The store's products by id; only a test fills it. */
    public static final Map<String, ProductDetails> sCatalogue = new ConcurrentHashMap<>();
    /** Only a test sets it: the next purchase flow is paid, once. */
    public static boolean sNextPurchasePaid;
    /** Purchases not consumed yet. */
    public static final List<Purchase> sOwned = Collections.synchronizedList(new ArrayList<>());

    private PurchasesUpdatedListener mListener;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        mListener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) {
        return this;
    }

    public BillingClient enableAutoServiceReconnection() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Answers OK at once on the caller's thread, while the real client binds to the Play
        // service and answers later; the disconnect callback is never made.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported supported; the real client asks the Play service.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, BiConsumer<BillingResult, QueryProductDetailsResult> listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            ProductDetails details = sCatalogue.get(product.mProductId);
            if (details != null) {
                found.add(details);
            } else {
                unfetched.add(new UnfetchedProduct(product.mProductId));
            }
        }
        post(() -> listener.accept(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(found, unfetched)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.mProductDetailsParamsList.get(0).mProductDetails.getProductId();
        boolean paid = sNextPurchasePaid;
        sNextPurchasePaid = false;
        post(() -> {
            if (!paid) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase;
            try {
                // Made with an empty signature, where a real purchase carries one from the store.
                purchase = new Purchase(new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("productId", productId)
                        .put("purchaseToken", UUID.randomUUID().toString()).toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            sOwned.add(purchase);
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = sOwned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.mPurchaseToken));
        post(() -> listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.mPurchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, BiConsumer<BillingResult, List<Purchase>> listener) {
        List<Purchase> owned = new ArrayList<>(sOwned);
        post(() -> listener.accept(new BillingResult(BillingResponseCode.OK), owned));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class QueryProductDetailsResult {
        private final List<ProductDetails> mProductDetailsList;
        private final List<UnfetchedProduct> mUnfetchedProductList;

        QueryProductDetailsResult(List<ProductDetails> productDetailsList, List<UnfetchedProduct> unfetchedProductList) {
            mProductDetailsList = productDetailsList;
            mUnfetchedProductList = unfetchedProductList;
        }

        public List<ProductDetails> getProductDetailsList() {
            return mProductDetailsList;
        }

        public List<UnfetchedProduct> getUnfetchedProductList() {
            return mUnfetchedProductList;
        }
    }
}
