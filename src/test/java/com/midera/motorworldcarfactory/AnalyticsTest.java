/*
 * Checks the Adjust and Amplitude bridges against test versions of those SDKs that record config,
 * events and user data in public static fields. Because that state is shared between tests, it is
 * reset before each one. Callbacks that jniAdjust sends to the engine arrive in AppTest's calls
 * queue and are read with next.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AnalyticsTest extends AppTest {
    @Before
    public void freshSdks() {
        // Static SDK state would otherwise carry events, attribution and ids over from an earlier
        // test.
        Adjust.sEvents.clear();
        Adjust.sAttribution = null;
        Adjust.sAdid = null;
        Amplitude.getInstance().mUserId = null;
    }

    AdjustEvent lastAdjustEvent() {
        // Returns the newest recorded event; throws when none was recorded.
        return Adjust.sEvents.get(Adjust.sEvents.size() - 1);
    }

    @Test
    public void adjustInitPassesTheTokenAndConsent() {
        jniAdjust.init(false);
        assertFalse(Adjust.sMeasurementConsent);
        assertEquals(activity.getString(R.string.adjust_id), Adjust.sConfig.mAppToken);
        assertEquals("production", Adjust.sConfig.mEnvironment);
    }

    @Test
    public void adjustEvent() {
        jniAdjust.reportEvent("abc123");
        assertEquals("abc123", lastAdjustEvent().mEventToken);
    }

    @Test
    public void adjustPurchaseNeedsAPurchaseToken() {
        // A receipt without purchaseToken, or one that is not JSON, sends no event at all.
        jniAdjust.reportPurchase("buy1", 1.99, "cashpack1", "GPA.1", "{\"orderId\":\"GPA.1\"}");
        jniAdjust.reportPurchase("buy1", 1.99, "cashpack1", "GPA.1", "not json");
        assertTrue(Adjust.sEvents.isEmpty());

        jniAdjust.reportPurchase("buy1", 1.99, "cashpack1", "GPA.1", "{\"purchaseToken\":\"tok\"}");
        AdjustEvent event = lastAdjustEvent();
        // A valid receipt sends the price as USD revenue. The token comes from the receipt, the
        // order id "GPA.1" is the deduplication id, and the product id is a callback parameter.
        assertEquals(1.99, event.mRevenue, 0);
        assertEquals("USD", event.mCurrency);
        assertEquals("tok", event.mPurchaseToken);
        assertEquals("GPA.1", event.mDeduplicationId);
        assertEquals("cashpack1", event.mCallbackParameters.get("product_id"));
    }

    @Test
    public void adjustAdidAndAttributionReachTheEngineWithoutNulls() throws Exception {
        jniAdjust.retreiveAdid();
        // A missing adid reaches the engine as an empty string, which deepToString prints as [].
        assertEquals("setAdidJNI[]", next());
        jniAdjust.retreiveAttributions();
        // With no attribution, nothing is sent.
        assertTrue(calls.isEmpty());

        Adjust.sAttribution = new AdjustAttribution();
        Adjust.sAttribution.network = "Organic";
        jniAdjust.retreiveAttributions();
        // Fields missing from the attribution become empty strings, so only the network shows:
        // "Organic, , , ".
        assertEquals("setAttributionDataJNI[Organic, , , ]", next());
    }

    @Test
    public void amplitudeUserPropertiesAndId() throws Exception {
        JSONObject properties = new JSONObject("{\"userId\":\"u1\",\"level\":3}");
        jniAmplitude.setUserProperties(properties);
        assertEquals("u1", Amplitude.getInstance().mUserId);
        // The very object passed in is stored, not a copy.
        assertSame(properties, Amplitude.getInstance().mUserProperties);

        // An empty id leaves the current user id "u1" in place.
        jniAmplitude.setUserId("");
        assertEquals("u1", Amplitude.getInstance().mUserId);
        jniAmplitude.setUserId("u2");
        assertEquals("u2", Amplitude.getInstance().mUserId);
    }

    @Test
    public void amplitudeEventAndPurchase() throws Exception {
        JSONObject properties = new JSONObject("{\"car\":\"red\"}");
        jniAmplitude.reportEvent("car_built", properties);
        assertEquals("car_built", Amplitude.getInstance().mEvents.get(Amplitude.getInstance().mEvents.size() - 1).first);

        jniAmplitude.reportPurchase("cashpack1", 0.99, "GPA.1", "receipt");
        Revenue revenue = Amplitude.getInstance().mRevenues.get(Amplitude.getInstance().mRevenues.size() - 1);
        assertEquals("cashpack1", revenue.mProductId);
        // Each purchase is recorded as quantity 1, with the order id as the receipt and the last
        // argument as its signature.
        assertEquals(1, revenue.mQuantity);
        assertEquals(0.99, revenue.mPrice, 0);
        assertEquals("GPA.1", revenue.mReceipt);
        assertEquals("receipt", revenue.mReceiptSignature);
    }
}
