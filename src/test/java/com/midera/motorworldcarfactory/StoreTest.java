package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class StoreTest extends AppTest {
    @Before
    public void storeWithOneProduct() {
        BillingClient.sCatalogue.clear();
        BillingClient.sOwned.clear();
        BillingClient.sCatalogue.put("cashpack1", new ProductDetails("cashpack1", "Cash", "A pack of cash",
                new ProductDetails.OneTimePurchaseOfferDetails("$0.99", 990000, "USD")));
    }

    /** Buys cashpack1 after fetching the items, as the engine does; answers the engine's reply. */
    String buy(boolean paid, long callback) throws Exception {
        // Items are fetched first because a product that was never fetched can't be bought;
        // clearing calls then drops the items reply so next() returns the purchase reply.
        jniOB.getItemsJNI(1);
        idle();
        calls.clear();
        BillingClient.sNextPurchasePaid = paid;
        jniOB.createTransactionJNI(new JSONObject().put("productId", "cashpack1"), 1, "", callback);
        idle();
        return next();
    }

    @Test
    public void initialiseReportsTheConnectedStore() throws Exception {
        // Only the first id, 11, is echoed back to the engine.
        jniOB.initialiseJNI(11, 12);
        idle();
        assertEquals("onCompleteInitialiseJNI[11]", next());
    }

    @Test
    public void getItemsAnswersTheCatalogueProductsOnly() throws Exception {
        jniOB.getItemsJNI(21);
        idle();
        // price_amount_micros is the price times a million: $0.99 gives 990000.
        assertEquals("onCompleteGetItemsJNI[21, [{\"price\":\"$0.99\",\"productId\":\"cashpack1\",\"description\":\"A pack of cash\","
                + "\"title\":\"Cash\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}]]", next());
    }

    @Test
    public void aProductNotFetchedCannotBeBought() throws Exception {
        jniOB.createTransactionJNI(new JSONObject().put("productId", "specialoffer3"), 1, "", 31);
        idle();
        assertEquals("onCompleteCreateTransactionJNI[false, , , , 31]", next());
    }

    @Test
    public void aCancelledPurchaseFails() throws Exception {
        assertEquals("onCompleteCreateTransactionJNI[false, , , , 41]", buy(false, 41));
        assertTrue(BillingClient.sOwned.isEmpty());
    }

    @Test
    public void aPaidPurchaseSucceedsUntilItIsFinished() throws Exception {
        String reply = buy(true, 51);
        String json = BillingClient.sOwned.get(0).getOriginalJson();
        String orderId = new JSONObject(json).getString("orderId");
        assertEquals("onCompleteCreateTransactionJNI[true, " + orderId + ", " + json + ", , 51]", reply);

        jniOB.retrieveUncompletedPurchasesJNI(52);
        idle();
        assertEquals("onRetrieveUncompletedPurchasesJNI[" + orderId + ", cashpack1, " + json + ", , 52]", next());

        jniOB.finishTransactionJNI(json);
        jniOB.retrieveUncompletedPurchasesJNI(53);
        idle();
        // Once finished, the purchase is consumed, so the retrieve sends no callback at all.
        assertTrue(calls.isEmpty());
        assertTrue(BillingClient.sOwned.isEmpty());
    }

    @Test
    public void noSignatureIsValidWithoutTheKey() {
        assertFalse(jniOB.validatePurchaseJNI("{\"orderId\":\"1\"}", "c2lnbmF0dXJl"));
    }
}
