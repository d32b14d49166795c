/*
 * Bridges the game to the Facebook SDK. Static calls set consent, log app events and purchases,
 * read the current token and profile, and open the login, link-share and game-request dialogs; an
 * instance bound to an address runs Graph API requests. The dialogs and login register on the one
 * callbackManager created by init, so init must run before them. The activity must also forward
 * results through onActivityResult for their callbacks to fire. Outcomes return through the native
 * onCompleted methods, with the caller's store value passed back unchanged.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class jniFacebook
{
	/**
	 * Holds the value given to the constructor. The instance-level native callback
	 * onCompletedFacebookGraphPathJNI is tied to this object rather than to a store argument.
	 */
	public long m_addr = 0;

	private static String TAG = "jniFacebook";

	/**
	 * Shared by login and every dialog. It must be created by init before onActivityResult or any
	 * dialog method is called.
	 */
	private static CallbackManager callbackManager;

	public native void onCompletedFacebookGraphPathJNI(String response);
	public static native void onCompletedFacebookInviteFriendsJNI(boolean isSuccess, int invitedFriendsNum, long store);
	public static native void onCompletedFacebookShareLinkJNI(boolean isSuccess, long store);
	public static native void onCompletedFacebookLoginJNI(boolean reconnect, boolean isSuccess, long store);
	public static native void onCompletedCheckWritePermissionsJNI(boolean isSuccess, long store);

	public jniFacebook(long addr)
	{
		Log.v(TAG,"addr = " + addr);
		m_addr = addr;
	}

	public static void updateConsent(boolean consent) {
		Log.d(TAG, "updateConsent: " + consent);
		// Consent only toggles advertiser ID collection. init calls this, and it can be called
		// again later to change the setting.
		FacebookSdk.setAdvertiserIDCollectionEnabled(consent);
	}

	public static void init(boolean consent) {
		Log.d(TAG, "entered facebook init");

		updateConsent(consent);

		// Disable auto-logging of app events (installs, first launches, etc.)
		FacebookSdk.setAutoLogAppEventsEnabled(false);

		// Replaced on each init call; onActivityResult forwards to whichever manager is current.
		callbackManager = CallbackManager.Factory.create();
	}

	public static Activity getActivity() {
		return CarFabricBox2D.sCurrentActivity;
	}

	public static Context getContext() {
		return CarFabricBox2D.getContext();
	}

	/**
	 * Any current token counts as a valid session; expiry and permissions are not checked here.
	 */
	public static boolean isSessionValid() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	/**
	 * Without a current token these getters return an empty string, or 0 from getExpire, never
	 * null. getName checks the current profile instead of the token.
	 */
	public static String getAccessToken() {
		return(isSessionValid() ? AccessToken.getCurrentAccessToken().getToken() : "");
	}

	public static String getId() {
		return(isSessionValid() ? AccessToken.getCurrentAccessToken().getUserId() : "");
	}

	public static String getName() {
		return(Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getName() : "");
	}

	public static String getAppId() {
		return(isSessionValid() ? AccessToken.getCurrentAccessToken().getApplicationId() : "");
	}

	public static long getExpire() {
		return(isSessionValid() ? (AccessToken.getCurrentAccessToken().getExpires()).getTime() : 0);
	}

	public static void startSession() {

		// If the SDK is not initialized, this logs an error and returns, so activateApp is
		// skipped.
		if (!FacebookSdk.isInitialized()) {
			Log.e(TAG, "Facebook SDK not initialized in startSession!");
			return;
		}

		AppEventsLogger.activateApp(CarFabricBox2D.sCurrentActivity.getApplication());
	}

	public static void endSession() {
	}

	public static void reportEvent(String eventString, JSONObject eventProperties){
		try {
			// Properties are converted to a Bundle through PlatformInterface. Any exception,
			// including one from that conversion, is printed and the event is dropped.
			AppEventsLogger.newLogger(CarFabricBox2D.sCurrentActivity).logEvent(eventString, PlatformInterface.JSONObjectToBundle(eventProperties));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static public void reportPurchase(String productIdentifier, double price){
		AppEventsLogger logger = AppEventsLogger.newLogger(CarFabricBox2D.sCurrentActivity);
		// The price is always logged in USD; no currency comes from the caller.
		logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
	}

	public boolean runForGraphPathJNI(String graphPath, JSONObject params, String httpMethod)
	{
		return requestFacebookGraphPath(graphPath, params, httpMethod);
	}

	public boolean runForGraphPathJNI(String graphPath, String httpMethod)
	{
		return requestFacebookGraphPath(graphPath, null, httpMethod);
	}

	public boolean requestFacebookGraphPath(String graphPath, JSONObject params, String httpMethod)
	{

		// The request uses whatever token is current, possibly null. httpMethod must exactly match
		// a HttpMethod constant name such as GET or POST, or valueOf throws
		// IllegalArgumentException before anything is sent.
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				graphPath,
				PlatformInterface.JSONObjectToBundle(params),
				HttpMethod.valueOf(httpMethod),
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						onCompletedFacebookGraphPathJNI(response.getRawResponse());
					}
				}
				);
		// executeAsync returns at once, so true only means the request was started. The outcome
		// arrives later through onCompletedFacebookGraphPathJNI as the raw response string.
		request.executeAsync();
		return true;
	}

	public static void inviteFriendsJNI(final long store) {
		Log.v("facebook", "inviteFriendsJNI: " + store);
		// Inviting friends is not supported; report failure right away
		onCompletedFacebookInviteFriendsJNI(false, 0, store);
	}

	public static void shareLinkJNI(String title, String url, String message, final long store) {
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setQuote(message)
				.setContentUrl(Uri.parse(url))
				.build();

		ShareDialog shareDialog = new ShareDialog(CarFabricBox2D.sCurrentActivity);
		// Success reports true; cancel and error both report false, each with the same store
		// value.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.v("facebook", "shareLinkJNI onSuccess");
				onCompletedFacebookShareLinkJNI(true, store);
			}
			@Override
			public void onCancel() {
				Log.v("facebook", "shareLinkJNI onCancel");
				onCompletedFacebookShareLinkJNI(false, store);
			}
			@Override
			public void onError(FacebookException error) {
				Log.v("facebook", "shareLinkJNI onError: " + error.getMessage());
				onCompletedFacebookShareLinkJNI(false, store);
			}
		});

		shareDialog.show(shareLinkContent);
	}

	public static void connectJNI(final boolean reconnect, final long store) {
		Log.v("facebook", "facebook connectJNI");
		// When the user is already logged in with public_profile, success is reported at once and
		// no login UI is shown.
		if (isSessionValid()
				&& AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
			onCompletedFacebookLoginJNI(reconnect, true, store);
			return;
		}

		// A callback is registered before the login flow starts. A login that succeeds without
		// granting public_profile is still reported as a failure.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.v("facebook", "connectJNI onSuccess");
				if (loginResult.getAccessToken().getPermissions().contains("public_profile")) {
					onCompletedFacebookLoginJNI(reconnect, true, store);
				}
				else {
					onCompletedFacebookLoginJNI(reconnect, false, store);
				}
			}
			@Override
			public void onCancel() {
				Log.v("facebook", "connectJNI onCancel");
				onCompletedFacebookLoginJNI(reconnect, false, store);
			}
			@Override
			public void onError(FacebookException error) {
				Log.v("facebook", "connectJNI onError");
				onCompletedFacebookLoginJNI(reconnect, false, store);
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(CarFabricBox2D.sCurrentActivity, Arrays.asList("public_profile"));
	}

	public static void checkWritePermissionsJNI(final long store) {
		// Reports true whenever any access token exists; no specific permission is checked.
		onCompletedCheckWritePermissionsJNI(AccessToken.getCurrentAccessToken() != null, store);
	}

	public static boolean logoutJNI() {
		Log.d(TAG, "***logoutJNI");
		LoginManager.getInstance().logOut();
		return true;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("facebook", "facebook onActivityResult");
		// The activity must forward results here so the login, share and request callbacks are
		// delivered.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public static void sendRequestJNI(String destId, JSONObject opts, String jniRef) {
		try {
			// opts must hold message and actionType strings. If either is missing, JSONException
			// is printed and no dialog is shown.
			GameRequestContent.Builder rBuilder = new GameRequestContent.Builder()
					.setMessage(opts.getString("message"))
					.setTo(destId);

			String actionType = opts.getString("actionType");

			// send maps to SEND, challenge to TURN and help to ASKFOR; any other value leaves the
			// action type unset.
			if (actionType.equals("send")) {
				rBuilder.setActionType(GameRequestContent.ActionType.SEND);
			} else if (actionType.equals("challenge")) {
				rBuilder.setActionType(GameRequestContent.ActionType.TURN);
			} else if (actionType.equals("help")) {
				rBuilder.setActionType(GameRequestContent.ActionType.ASKFOR);
			}

			// The object ID is only set for 'help' or 'send' requests.
			if (opts.has("objectId") && (actionType.equals("help") || actionType.equals("send"))) {
				rBuilder.setObjectId(opts.getString("objectId"));
			}

			GameRequestContent content = rBuilder.build();
			GameRequestDialog requestDialog = new GameRequestDialog(CarFabricBox2D.sCurrentActivity);
			// The result is only logged; no native callback reports it, unlike share and login.
			requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					Log.v("facebook", "sendRequestJNI onSuccess");
				}

				@Override
				public void onCancel() {
					Log.v("facebook", "sendRequestJNI onCancel");
				}

				@Override
				public void onError(FacebookException error) {
					Log.v("facebook", "sendRequestJNI onError: " + error.getMessage());
				}
			});
			requestDialog.show(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
