/*
 * Drives the Facebook bridge through the SDK's screens. Each action starts an activity for a
 * result, finish plays the user's answer back to the activity, and the engine's completion
 * callback is then read from the queue. Before each test any session is logged out, the test
 * LoginManager is given the user "fb1" named "Ann", and jniFacebook is initialised with true.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends AppTest {
    @Before
    public void initialised() {
        // Logged out first, so no token from an earlier test makes the session look valid.
        LoginManager.getInstance().logOut();
        LoginManager.sUserId = "fb1";
        LoginManager.sUserName = "Ann";
        jniFacebook.init(true);
    }

    /** The user finishes the SDK screen the app started, and the activity gets its result. */
    Intent finish(int resultCode) {
        // Throws when nothing was started, so calling finish also checks that a screen was opened.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result reaches CarFabricBox2D.onActivityResult, which passes request codes other
        // than the engine's on to jniFacebook.
        shadowOf(activity).receiveResult(started, resultCode, null);
        return started;
    }

    @Test
    public void connectLogsInThroughTheLoginScreen() throws Exception {
        assertTrue(FacebookSdk.sAdvertiserIDCollectionEnabled);
        assertFalse(FacebookSdk.sAutoLogAppEventsEnabled);
        jniFacebook.connectJNI(false, 3);
        assertEquals(LoginManager.ACTION_LOGIN, finish(Activity.RESULT_OK).getAction());
        // The arguments read as reconnect false, success true and the store handle 3 passed to
        // connectJNI.
        assertEquals("onCompletedFacebookLoginJNI[false, true, 3]", next());
        assertEquals("fb1", jniFacebook.getId());
        assertEquals("Ann", jniFacebook.getName());
        assertEquals(activity.getPackageName(), jniFacebook.getAppId());
        assertTrue(jniFacebook.getExpire() > System.currentTimeMillis());

        // With a valid token already present, connecting answers at once and opens no login
        // screen.
        jniFacebook.connectJNI(true, 4);
        assertEquals("onCompletedFacebookLoginJNI[true, true, 4]", next());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledLoginFails() throws Exception {
        jniFacebook.connectJNI(false, 5);
        finish(Activity.RESULT_CANCELED);
        assertEquals("onCompletedFacebookLoginJNI[false, false, 5]", next());
        // A cancelled login leaves no session behind.
        assertFalse(jniFacebook.isSessionValid());
    }

    @Test
    public void sessionGettersAnswerEmptyWithoutAToken() {
        // Without a token, each getter answers an empty string or 0 instead of null.
        assertEquals("", jniFacebook.getAccessToken());
        assertEquals("", jniFacebook.getId());
        assertEquals("", jniFacebook.getName());
        assertEquals("", jniFacebook.getAppId());
        assertEquals(0, jniFacebook.getExpire());
    }

    @Test
    public void logoutDropsTheSession() throws Exception {
        jniFacebook.connectJNI(false, 6);
        finish(Activity.RESULT_OK);
        assertTrue(jniFacebook.isSessionValid());
        assertTrue(jniFacebook.logoutJNI());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", jniFacebook.getName());
    }

    @Test
    public void shareLinkReportsSuccessOrCancel() throws Exception {
        jniFacebook.shareLinkJNI("Title", "https://example.com/car", "Look", 7);
        Intent shared = finish(Activity.RESULT_OK);
        // The link is carried to the share screen as the "url" extra, and the result code decides
        // success: RESULT_OK gives true and RESULT_CANCELED gives false.
        assertEquals(ShareDialog.ACTION_SHARE, shared.getAction());
        assertEquals("https://example.com/car", shared.getStringExtra("url"));
        assertEquals("onCompletedFacebookShareLinkJNI[true, 7]", next());

        jniFacebook.shareLinkJNI("Title", "https://example.com/car", "Look", 8);
        finish(Activity.RESULT_CANCELED);
        assertEquals("onCompletedFacebookShareLinkJNI[false, 8]", next());
    }

    @Test
    public void gameRequestNeedsAnActionType() throws Exception {
        jniFacebook.sendRequestJNI("friend1", new JSONObject("{\"message\":\"Race me\"}"), "ref");
        // Without an actionType in the data, no request dialog opens.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        jniFacebook.sendRequestJNI("friend1", new JSONObject("{\"message\":\"Race me\",\"actionType\":\"send\"}"), "ref");
        // The recipient is passed to the dialog as the "to" extra.
        assertEquals("friend1", finish(Activity.RESULT_OK).getStringExtra("to"));
    }

    @Test
    public void graphRequestAnswersTheEngine() throws Exception {
        assertTrue(new jniFacebook(1).runForGraphPathJNI("me", "GET"));
        // The response is delivered through the main looper, so idle is needed before it reaches
        // the queue. With no reachable server, the engine gets an error JSON.
        idle();
        assertEquals("onCompletedFacebookGraphPathJNI[{\"error\":{\"message\":\"No Graph API server can be reached for GET me\"}}]", next());
    }

    @Test
    public void inviteFriendsFails() throws Exception {
        jniFacebook.inviteFriendsJNI(9);
        // Inviting reports failure with 0 invited friends and echoes the store handle 9.
        assertEquals("onCompletedFacebookInviteFriendsJNI[false, 0, 9]", next());
    }

    @Test
    public void eventsAndPurchasesAreLogged() throws Exception {
        jniFacebook.reportEvent("car_built", new JSONObject("{\"color\":\"red\"}"));
        assertEquals("red", AppEventsLogger.sEvents.get(AppEventsLogger.sEvents.size() - 1).second.getString("color"));
        jniFacebook.reportPurchase("cashpack1", 4.99);
        // The price is logged as BigDecimal 4.99 in USD.
        assertEquals(BigDecimal.valueOf(4.99), AppEventsLogger.sPurchases.get(AppEventsLogger.sPurchases.size() - 1).first);
        assertEquals("USD", AppEventsLogger.sPurchases.get(AppEventsLogger.sPurchases.size() - 1).second.getCurrencyCode());
    }
}
