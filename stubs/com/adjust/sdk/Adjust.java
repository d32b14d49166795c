/*
 * Stand-in for the Adjust SDK, whose servers can't be reached from here. Consent, config and events
 * are kept in memory; attribution and adid are what a test sets (none by default), and a purchase
 * is never verified.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Adjust {
    public static Boolean sMeasurementConsent;
    public static AdjustConfig sConfig;
    public static final List<AdjustEvent> sEvents = new ArrayList<>();
    public static AdjustAttribution sAttribution;
    public static String sAdid;

    public static void trackMeasurementConsent(boolean consent) {
        sMeasurementConsent = consent;
    }

    public static void initSdk(AdjustConfig config) {
        sConfig = config;
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(sAttribution);
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(sAdid);
    }

    public static void trackEvent(AdjustEvent event) {
        sEvents.add(event);
    }

    public static void verifyAndTrackPlayStorePurchase(AdjustEvent event, Consumer<AdjustPurchaseVerificationResult> listener) {
        sEvents.add(event);
        // Every purchase is reported not_verified with code 0 and no server is asked, whereas the
        // real SDK has its servers verify it.
        listener.accept(new AdjustPurchaseVerificationResult("not_verified", 0, "No verification server can be reached"));
    }

    public static class AdjustPurchaseVerificationResult {
        private final String mVerificationStatus;
        private final int mCode;
        private final String mMessage;

        AdjustPurchaseVerificationResult(String verificationStatus, int code, String message) {
            mVerificationStatus = verificationStatus;
            mCode = code;
            mMessage = message;
        }

        public String getVerificationStatus() {
            return mVerificationStatus;
        }

        public int getCode() {
            return mCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
