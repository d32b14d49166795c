/*
 * Bridges the game to the Adjust SDK: consent, start-up, attribution and adid lookups, plain
 * events and purchase reporting with Play Store verification. Attribution and adid results arrive
 * in SDK callbacks and are sent to native code through the two native methods, with null fields
 * replaced by empty strings. init sets consent before starting the SDK and reads the app token
 * from the activity's string resources.
 */
package com.midera.motorworldcarfactory;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;

import java.util.Locale;

import org.json.JSONObject;

public class jniAdjust {
    public static void updateConsent(boolean allow) {
        Log.d(TAG, "Setting Adjust consent to " + allow);
        Adjust.trackMeasurementConsent(allow);
    }

    /**
     * Consent is set before initSdk, and the listener then sends every later attribution change to
     * native code.
     */
    public static void init(boolean allow) {
        updateConsent(allow);
        AdjustConfig config = new AdjustConfig(
                        CarFabricBox2D.sCurrentActivity,
                        CarFabricBox2D.sCurrentActivity.getString(R.string.adjust_id), "production");
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                setAttributions(attribution);
            }
        });

    
        Adjust.initSdk(config);
    }

    public static void retreiveAttributions() {
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                // A null attribution is ignored, so native code only ever receives a filled-in
                // attribution.
                if (attribution != null) {
                    setAttributions(attribution);
                }
            }
        });
    }

    public static void retreiveAdid() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                Log.d(TAG, "adid=" + adid);
                // A null adid reaches native code as the empty string.
                setAdidJNI(adid == null ? "" : adid);
            }
        });
    }

    public static void setAttributions(AdjustAttribution attribution) {
        // Each null field becomes the empty string, so the native side always gets four non-null
        // strings.
        String network = attribution.network == null ? "" : attribution.network;
        String adgroup = attribution.adgroup == null ? "" : attribution.adgroup;
        String campaign = attribution.campaign == null ? "" : attribution.campaign;
        String creative = attribution.creative == null ? "" : attribution.creative;

        Log.d(TAG, String.format(Locale.getDefault(), "network=%s, adgroup=%s, campaign=%s, creative=%s", network, adgroup, campaign, creative));
        setAttributionDataJNI(network, adgroup, campaign, creative);
    }

    public static void reportEvent(String eventName) {
        Adjust.trackEvent(new AdjustEvent(eventName));
    }

    /**
     * The signature argument is parsed as a JSON receipt; a parse error or a missing or empty
     * purchaseToken drops the report without sending anything.
     */
    public static void reportPurchase(String eventToken, double price, String productId, String transactionId, String signature) {
        String purchaseToken = "";
        // the receipt is a JSON object holding the Google Play purchase token
        try {
            JSONObject jsonReceipt = new JSONObject(signature);
            purchaseToken = jsonReceipt.optString("purchaseToken", "");
        } catch (Exception e) {
            Log.e(TAG, "reportPurchase failed to parse receipt: " + e.getMessage());
            return;
        }

        if (purchaseToken.isEmpty()) {
            Log.e(TAG, "reportPurchase skipped: purchaseToken not found");
            return;
        }

        // Only the first 32 characters of the purchase token are logged, and missing ids show as
        // "<empty>".
        Log.d(TAG, String.format(Locale.getDefault(),
        "reportPurchase token=%s price=%.4f productId=%s txId=%s purchaseTokenPrefix=%s",
        eventToken,
        price,
        productId != null ? productId : "<empty>",
        transactionId != null ? transactionId : "<empty>",
        purchaseToken.substring(0, Math.min(32, purchaseToken.length()))));

        AdjustEvent event = new AdjustEvent(eventToken);
        // Revenue is always reported in USD, whatever store currency the price came from.
        event.setRevenue(price, "USD");

        if (productId != null && !productId.isEmpty()) {
            event.setProductId(productId);
            event.addCallbackParameter("product_id", productId);
        }
        if (transactionId != null && !transactionId.isEmpty()) {
            // The transaction id is used as the deduplication id and also sent as callback
            // parameters, so a purchase reported twice with the same id can be spotted as a
            // duplicate.
            event.setDeduplicationId(transactionId);
            event.addCallbackParameter("transaction_id", transactionId);
            event.addCallbackParameter("deduplication_id", transactionId);
        }
        event.setPurchaseToken(purchaseToken);

        Adjust.verifyAndTrackPlayStorePurchase(event, purchaseResult -> {
            String verificationStatus = (purchaseResult == null || purchaseResult.getVerificationStatus() == null)
                    ? "<null>"
                    : purchaseResult.getVerificationStatus();
            String verificationMessage = (purchaseResult == null || purchaseResult.getMessage() == null)
                    ? "<null>"
                    : purchaseResult.getMessage();
            // A null result is logged with code -1 and "<null>" texts; the outcome is only logged
            // and not passed on to native code.
            int verificationCode = (purchaseResult == null) ? -1 : purchaseResult.getCode();
            Log.d(TAG, String.format(Locale.getDefault(),
                    "reportPurchase verification status=%s code=%d message=%s",
                    verificationStatus,
                    verificationCode,
                    verificationMessage));
        });
    }

    
    /**
     * Implemented in native code; it takes the four attribution strings from setAttributions.
     */
    public static native void setAttributionDataJNI(String network, String adgroup, String campaign, String creative);
    public static native void setAdidJNI(String adid);
    private final static String TAG = "jniAdjust";
}
