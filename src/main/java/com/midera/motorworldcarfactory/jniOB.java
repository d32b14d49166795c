/*
 * Bridges native game code to the Play Billing library for one-time in-app products: native code
 * calls the static ...JNI methods and gets results back through the native on... callbacks. Every
 * entry point first checks the shared sBillingClient and, if it is null, queues itself through
 * init and returns, so the call is replayed once a connection is ready. getItemsJNI fills
 * sProductDetailsMap, which createTransactionJNI reads, so product details must be fetched before
 * a purchase can start. A purchase outcome arrives in purchasesUpdatedListener and reaches native
 * code through onTransactionFinished, using the single stored transactionCallback;
 * finishTransactionJNI then consumes the purchase by its token.
 */
package com.midera.motorworldcarfactory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class jniOB
{
    static final String TAG_NAME = "jniOB";
    /**
     * Callbacks waiting for a ready client. Each runs once, in the order added, after a successful
     * setup, and the list is then cleared; after a failed setup they stay queued and run after a
     * later successful init.
     */
    private static final List<Runnable> sConnectionListeners = new ArrayList<>();
    /**
     * Set only after setup reports OK and reset to null on disconnect; every entry point treats
     * null as not connected and defers itself through init.
     */
    private static BillingClient sBillingClient;
    /**
     * Product details keyed by product id, filled by getItemsJNI; createTransactionJNI needs an
     * entry here to launch a purchase, and each new query replaces entries with the same id.
     */
    private static final Map<String, ProductDetails> sProductDetailsMap = new ConcurrentHashMap<>();
    /**
     * True while a connection attempt runs, so overlapping init calls only add their listener and
     * do not build a second client; both connection callbacks reset it.
     */
    private static volatile boolean initializing = false;

    /**
     * Receives the outcome of each launched purchase flow. A PURCHASED purchase is passed on with
     * its original JSON and signature; a PENDING one is only logged, so the stored native callback
     * is not completed for it. A user cancel and every other error code report failure with no
     * data.
     */
    private static final PurchasesUpdatedListener purchasesUpdatedListener =
            (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String signature = purchase.getSignature();
                            onTransactionFinished(true, purchase.getOriginalJson(), signature);
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.d(TAG_NAME, "Purchase is pending, waiting for completion");
                            // Purchase is pending, waiting for completion
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.d(TAG_NAME, "Handle an error caused by a user cancelling the purchase flow.");
                    onTransactionFinished(false, null, null);
                } else {
                    // Handle any other error codes.
                    Log.d(TAG_NAME, "Handle any other error codes: " + billingResult);
                    onTransactionFinished(false, null, null);
                }
            };

    /**
     * Native callback value for the purchase in flight, set by createTransactionJNI; 0 means none,
     * and onTransactionFinished drops results while it is 0.
     */
    static long transactionCallback;

    /**
     * Queues pListener and starts connecting with the current activity; the listener runs when
     * setup succeeds, including when an earlier attempt is still in progress.
     */
    public static void init(Runnable pListener) {
        sConnectionListeners.add(pListener);
        init(CarFabricBox2D.sCurrentActivity);
    }

    /**
     * Builds a new client only when no attempt is running; a call made while initializing returns
     * at once, and the running attempt serves its queued listeners.
     */
    public static void init(Context context) {
        if (initializing) {
            return;
        }
        initializing = true;
        BillingClient billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build())
            .enableAutoServiceReconnection()
            .build();

        // The result arrives asynchronously, and sBillingClient is published only here, so entry
        // points never proceed with a client that has not finished setup.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG_NAME, "The BillingClient is ready");
                    sBillingClient = billingClient;
                    // Listeners re-enter the entry points, which now find sBillingClient set and
                    // go ahead instead of queueing again.
                    for(Runnable pListener: sConnectionListeners) {
                        pListener.run();
                    }
                    sConnectionListeners.clear();
                }
                // Cleared on failure too, so the next request can start a fresh attempt.
                initializing = false;
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG_NAME,
                        "Try to restart the connection on the next request to\n" +
                        "Google Play by calling the startConnection() method.e");
                // Dropping the client makes the next entry-point call reconnect through init.
                sBillingClient = null;
                initializing = false;
            }
        });
    }

    /**
     * Native code is told through onCompleteInitialiseJNI once billing is connected; if setup
     * never succeeds, that callback is not made.
     */
    public static void initialiseJNI(long transactionCallback, long restoreCallback)
    {
        Log.d(TAG_NAME,"initialiseJNI");
        init(() -> onCompleteInitialiseJNI(transactionCallback));
    }

    /**
     * Pause and resume only log; the connection is left as it is.
     */
    public static void onResumeJNI()
    {
        Log.d(TAG_NAME,"onResumeJNI");
    }

    public static void onPauseJNI()
    {
        Log.d(TAG_NAME,"onPauseJNI");
    }

    /**
     * Queries 17 product ids from string resources (cashpack1 to 6, specialoffer0 to 10) as
     * one-time products and sends native code one JSON object per product that has a one-time
     * offer. A failed query makes no native callback.
     */
    public static void getItemsJNI(long callback) {
        Context app = CarFabricBox2D.sCurrentActivity.getApplicationContext();
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(app.getString(R.string.cashpack1));
        productIds.add(app.getString(R.string.cashpack2));
        productIds.add(app.getString(R.string.cashpack3));
        productIds.add(app.getString(R.string.cashpack4));
        productIds.add(app.getString(R.string.cashpack5));
        productIds.add(app.getString(R.string.cashpack6));
        productIds.add(app.getString(R.string.specialoffer0));
        productIds.add(app.getString(R.string.specialoffer1));
        productIds.add(app.getString(R.string.specialoffer2));
        productIds.add(app.getString(R.string.specialoffer3));
        productIds.add(app.getString(R.string.specialoffer4));
        productIds.add(app.getString(R.string.specialoffer5));
        productIds.add(app.getString(R.string.specialoffer6));
        productIds.add(app.getString(R.string.specialoffer7));
        productIds.add(app.getString(R.string.specialoffer8));
        productIds.add(app.getString(R.string.specialoffer9));
        productIds.add(app.getString(R.string.specialoffer10));
        List<QueryProductDetailsParams.Product> products = new ArrayList<>(productIds.size());
        for (String productId: productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        // The params are built before this check; on null the whole call is replayed after
        // connecting, so they are built again.
        if (sBillingClient == null) {
            jniOB.init(() -> jniOB.getItemsJNI(callback));
            return;
        }
        // A response code other than OK means product details cannot be queried. The method
        // then returns without calling onCompleteGetItemsJNI.
        if (sBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        sBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
        (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            List<Object>items = new ArrayList<>();
            List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();

            // Products that could not be fetched are only logged and left out of the result.
            for (UnfetchedProduct unfetchedProduct: productDetailsResult.getUnfetchedProductList()) {
                Log.w(TAG_NAME, "Could not fetch product: " + unfetchedProduct.getProductId() + ", " +
                    "reason: " + unfetchedProduct.getStatusCode());
            }

            for (ProductDetails productDetails : productDetailsList) {
                // Cached even without a one-time offer, although such products are left out of the
                // items sent to native code.
                sProductDetailsMap.put(productDetails.getProductId(), productDetails);
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                    productDetails.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                try {
                json.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                json.put("productId", productDetails.getProductId());
                json.put("description", productDetails.getDescription());
                json.put("title", productDetails.getTitle());
                // Micros are millionths of the currency unit, so a price of 0.99 arrives as
                // 990000.
                json.put("price_amount_micros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                json.put("price_currency_code", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Added even if a put above failed, so some fields may be missing.
                items.add(json);
            }
            // Called once per successful query, with an empty array when no product had one-time
            // offer details.
            onCompleteGetItemsJNI(callback, items.toArray());
            });
    }


    /**
     * Starts the purchase flow for the productId in the transaction JSON. transaction must be a
     * JSONObject whose productId was cached by getItemsJNI; a wrong type, a missing key or missing
     * details ends in a failure callback.
     */
    public static void createTransactionJNI(Object transaction, int weight, String discountOffer, long transactionCallback)
    {
        try {
            if (sBillingClient == null) {
                // Connect the client first, then retry this call
                init(() -> createTransactionJNI(transaction, weight, discountOffer,
                    transactionCallback));
                return;
            }
            // Stored before any check, so that failures reach this transaction's callback too; one
            // stored callback means one transaction in flight at a time.
            jniOB.transactionCallback = transactionCallback;
            String productId = ((JSONObject) transaction).getString(
                "productId");
            ProductDetails productDetails = sProductDetailsMap.get(productId);
            if (productDetails == null) {
                Log.e(TAG_NAME,"ProductDetails not found for: "+productId);
                // With null data the outcome is failure, and the signature text is ignored in that
                // branch.
                onTransactionFinished(false, null, "Product not found");
                return;
            }
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                Collections.singletonList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

            // The current activity hosts the purchase screen.
            BillingResult billingResult = sBillingClient.launchBillingFlow(CarFabricBox2D.sCurrentActivity, billingFlowParams);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG_NAME,"launchBillingFlow start OK");
                // The outcome arrives later through purchasesUpdatedListener.
            } else {
                Log.e(TAG_NAME,"launchBillingFlow response : "+ billingResult);
                onTransactionFinished(false, null, "");
            }
        }catch(Exception e){
            // Covers a ClassCastException or JSONException from the cast and lookup above,
            // reporting failure to the stored callback.
            e.printStackTrace();
            onTransactionFinished(false, null, "");
        }


    }

    /**
     * Passes one purchase outcome to the native callback stored by createTransactionJNI and then
     * clears it, so each callback is completed at most once. With no data, or data that is not
     * valid JSON, native code gets failure and empty strings whatever transactionSuccess says;
     * otherwise it gets the flag, the orderId (empty if absent), the raw JSON and the signature
     * (empty if null).
     */
    public static void onTransactionFinished(boolean transactionSuccess, final String transactionDataStr, final String signature) {
        Log.v(TAG_NAME,"onTransactionFinished");
        // No purchase is in flight, for example an update arriving after the callback was
        // completed, so the result is dropped.
        if(transactionCallback == 0)
        {
            return;
        }

            try
            {
                if(transactionDataStr == null)
                {
                    onCompleteCreateTransactionJNI(false, "", "", "", jniOB.transactionCallback);
                }
                else {
                    JSONObject transactionData = new JSONObject(transactionDataStr);
                    String orderId = transactionData.has("orderId") ? transactionData.getString("orderId") : "";//orderId is not always present in the purchase data
                    onCompleteCreateTransactionJNI(transactionSuccess,
                            orderId,
                            transactionDataStr,
                            (signature == null) ? "" : signature,
                            jniOB.transactionCallback);
                }
                jniOB.transactionCallback=0;// the callback is completed only once
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                onCompleteCreateTransactionJNI(false, "", "", "", jniOB.transactionCallback);
                jniOB.transactionCallback=0;// the callback is completed only once
            }

    }

    /**
     * Consumes the purchase whose purchaseToken is in transactionJSON, the raw purchase JSON
     * native code received, so the one-time product can be bought again. The consume result is
     * only logged and not passed to native code, and parse errors are caught and printed.
     */
    public static void finishTransactionJNI(String transactionJSON)
    {
        try {
            if (sBillingClient == null) {
                init(() -> finishTransactionJNI(transactionJSON));
                return;
            }
            final String token = (new JSONObject(transactionJSON)).getString(
                    "purchaseToken");

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG_NAME,"success of the consume operation");
                } else {
                    Log.d(TAG_NAME,"Consume operation result = " + billingResult);
                }
            };
            sBillingClient.consumeAsync(consumeParams, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports each in-app purchase returned by queryPurchasesAsync to native code, one call per
     * purchase, all with the same completeCallback. No call is made when the list is empty or the
     * query fails.
     */
    public static void retrieveUncompletedPurchasesJNI(long completeCallback){
        try {
            if (sBillingClient == null) {
                init(() -> jniOB.retrieveUncompletedPurchasesJNI(completeCallback));
                return;
            }
            sBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            (billingResult, purchaseList) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG_NAME,"queryPurchasesAsync failed: " + billingResult);
                    return;
                }
                for (Purchase purchase: purchaseList) {
                    Log.d(TAG_NAME,"purchase to complete " + purchase.getProducts());
                    try {
                        // Only the first product of a purchase is reported; an empty product list
                        // throws here, and the catch below skips that purchase.
                        String productId = purchase.getProducts().get(0);
                        if (productId != null) {
                            onRetrieveUncompletedPurchasesJNI(purchase.getOrderId(),
                            productId,
                            purchase.getOriginalJson(),
                            purchase.getSignature(),
                            completeCallback);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the given signed data and signature against the app's public key.
     *
     * @param signedData The signed data to validate.
     * @param signature  The signed signature to validate.
     * @return true if the signed data and signature are valid, false otherwise.
     */
    public static boolean validatePurchaseJNI(String signedData, String signature) {
        String base64PublicKey = CarFabricBox2D.sCurrentActivity.getString(R.string.base64key);
        base64PublicKey = PublicKeyObfuscator.deObfuscate(base64PublicKey);
        try {
            return verifyPurchase(base64PublicKey, signedData, signature);
        } catch (Exception e) {
            // Any failure, including a malformed key from generatePublicKey, is reported as false
            // rather than thrown to native code.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this user for this package using the public key.
     * @param base64PublicKey public key base64 encoded.
     * @param signedData signed data from purchase.
     * @param signature signature.
     * @return whether the verification was successful.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null or empty input fails here before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.e(TAG_NAME, "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a base64-encoded public key and the key type RSA.
     *
     * @param encodedPublicKey The base64-encoded public key.
     * @return The PublicKey instance.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which passes up to
            // validatePurchaseJNI; the decoded bytes must be an X.509 SubjectPublicKeyInfo
            // encoding for X509EncodedKeySpec.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG_NAME, "Invalid key specification.");
            // Rethrown unchecked, so the catch in validatePurchaseJNI turns it into false.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies signed data.
     *
     * @param publicKey    the public key
     * @param signedData   the signed data
     * @param signature    the signature
     *
     * @return true of success.
     */
    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 counts as a failed check, not an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG_NAME, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(jniOB.SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, which must match the bytes that were
            // signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.e(TAG_NAME, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG_NAME, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG_NAME, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG_NAME, "Signature exception.");
        }
        // Reached only after one of the caught exceptions, each of which counts as a failed check.
        return false;
    }

    /**
     * Read by verify; as a compile-time constant it is available even though it is declared after
     * its use.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Always reports true to native code.
     */
    public static boolean isSandboxJNI()
    {
        return true;
    }

    // Implemented on the native side
    public native static void onCompleteInitialiseJNI(long transactionCallback);
    /**
     * Receives one JSON object per product, as built in getItemsJNI.
     */
    public native static void onCompleteGetItemsJNI(long completeCallback, final Object[] items);
    /**
     * Called from onTransactionFinished with the callback stored for the purchase in flight.
     */
    public native static void onCompleteCreateTransactionJNI(boolean transactionSuccess, final String orderId, final String transactionData, final String signature, long transactionCallback);
    /**
     * Called once for each purchase found by retrieveUncompletedPurchasesJNI.
     */
    public native static void onRetrieveUncompletedPurchasesJNI(String orderId, String productIdentifier, final String transactionData, final String signature, long completeCallback);

    public static class PublicKeyObfuscator {
        public static String obfuscate(String base64EncodedPublicKey) {
            StringBuilder stringBuilder = new StringBuilder();
            byte[] keyChar = base64EncodedPublicKey.getBytes();
            for (byte c : keyChar)
                stringBuilder.append((char) (c + 1));
            return String.valueOf(stringBuilder);
        }

        public static String deObfuscate(String obfuscatePublicKey) {
            StringBuilder stringBuilder = new StringBuilder();
            byte[] keyChar = obfuscatePublicKey.getBytes();
            for (byte c : keyChar)
                stringBuilder.append((char) (c - 1));
            return String.valueOf(stringBuilder);
        }
    }
}
