/*
 * Forwards analytics calls to the shared Amplitude instance. init turns on debug logging and
 * session tracking, then initializes with the given key against the current activity and enables
 * foreground tracking. The other methods then set the user, log events, and log purchases as
 * revenue. init must run first, after CarFabricBox2D.sCurrentActivity is set, because every call
 * goes through Amplitude.getInstance().
 */
package com.midera.motorworldcarfactory;

import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import org.json.JSONException;
import org.json.JSONObject;

public class jniAmplitude {
	public static void init(String key) {
		//If you want to enable debugging for Amplitude logging
	    Amplitude.getInstance().enableLogging(true);
	    Amplitude.getInstance().setLogLevel(Log.DEBUG);

	    //Turn on session tracking for your initialized Amplitude instance
	    Amplitude.getInstance().trackSessionEvents(true);

	    Amplitude.getInstance()
	        .initialize(CarFabricBox2D.sCurrentActivity, key)
	        .enableForegroundTracking(CarFabricBox2D.sCurrentActivity.getApplication());
	}

	static public void setUserProperties(JSONObject json) {
		// A userId key, when present, also becomes the user ID. The whole object, userId included,
		// is still passed as user properties below, and a null json reaches setUserProperties too.
		if (json != null) {
			if (json.has("userId")) {
				try {
					Amplitude.getInstance().setUserId(json.getString("userId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Amplitude.getInstance().setUserProperties(json);
	}

	static public void setUserId(String userId) {
		// Null or empty IDs are ignored, so any earlier user ID stays in place.
		if (null != userId && !userId.isEmpty()) {
			Amplitude.getInstance().setUserId(userId);
		}
	}
	static public void startSession() {
	}
	static public void endSession() {
	}


	static public void reportEvent(String eventString, JSONObject eventProperties){
		Amplitude.getInstance().logEvent(eventString, eventProperties);
	}

	static public void reportPurchase(String productIdentifier, double price, String transactionIdentifier, String receiptData){
		String base64EncodedPublicKey = jniOB.PublicKeyObfuscator.deObfuscate(CarFabricBox2D.sCurrentActivity.getString(R.string.base64key));
		JSONObject props = new JSONObject();
		try
		{
			props.put("GOOGLE_PLAY_KEY", base64EncodedPublicKey);
		}
		catch(Exception e)
		{
	            e.printStackTrace();
		}
	    Revenue revenue = new Revenue();
	    revenue.setProductId(productIdentifier);
	    // Each purchase is logged as one unit at the given price, with the transaction ID and
	    // receipt data attached as the receipt.
	    revenue.setQuantity(1);
	    revenue.setPrice(price);
	    revenue.setReceipt(transactionIdentifier, receiptData);
	    revenue.setEventProperties(props);
	    Amplitude.getInstance().logRevenueV2(revenue);
	}

}
