/*
 * Serves as the base for the app's Robolectric tests. Before each test it builds CarFabricBox2D
 * through its whole lifecycle and empties the shared calls queue. The shadows in @Config replace
 * the native methods of each bridge class, so every callback meant for the engine becomes a string
 * such as "onSignInJNI[5]" that got appends to calls. Tests read that queue in order with next or
 * inspect it directly. idle runs work posted to the main looper, and serve gives tests a local
 * HTTP endpoint.
 */
package com.midera.motorworldcarfactory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts CarFabricBox2D as Android does. The native engine's part is played by the shadows below:
 * each records (and prints) the callbacks the app sends it, in the order they come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.ActivityNatives.class, AppTest.GameCenterNatives.class, AppTest.StoreNatives.class,
        AppTest.IronSourceNatives.class, AppTest.AdjustNatives.class, AppTest.FacebookNatives.class})
public abstract class AppTest {
    // Static because the shadow methods are static and have no test instance. It is a blocking
    // queue, so next can wait for calls added from background threads.
    static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    CarFabricBox2D activity;

    @Before
    public void startApp() {
        // Cleared first, so calls left over from an earlier test are never read as this test's
        // calls.
        calls.clear();
        // setup drives create through resume, so onCreate has already set sCurrentActivity when a
        // test begins.
        activity = Robolectric.buildActivity(CarFabricBox2D.class).setup().get();
    }

    static void idle() {
        // Runs every task posted to the main looper so far, such as runOnUiThread work from other
        // threads; otherwise that work stays pending during the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next callback the engine got, waiting up to 5 s for one from another thread; null if none came. */
    static String next() throws InterruptedException {
        // Returns null after 5 seconds with no call, so a missing callback fails the following
        // assertEquals rather than hanging.
        return calls.poll(5, TimeUnit.SECONDS);
    }

    /** A started server on 127.0.0.1 that answers path with body. */
    static HttpServer serve(String path, String body) throws IOException {
        // Port 0 lets the system pick a free port, which tests read back with
        // getAddress().getPort(); a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            // The declared length is the string's length, which matches the bytes written for
            // ASCII bodies like the ones used here.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    static void got(String name, Object... args) {
        // For example, got("setAttributionDataJNI", "Organic", "", "", "") records
        // "setAttributionDataJNI[Organic, , , ]". deepToString also expands Object[] arguments
        // such as item lists.
        String call = name + Arrays.deepToString(args);
        // Printing each call gives a readable trace of the engine's side in the test output.
        System.out.println("engine <- " + call);
        calls.add(call);
    }

    @Implements(CarFabricBox2D.class)
    public static class ActivityNatives extends ShadowActivity {
        @Implementation
        protected static void onIntentResultJNI(long callback, String uri) {
            got("onIntentResultJNI", callback, uri);
        }
    }

    @Implements(MWGameCenterManager.class)
    public static class GameCenterNatives {
        @Implementation
        protected static void onSignInJNI(long callback) {
            got("onSignInJNI", callback);
        }

        @Implementation
        protected static void onLoadProfileIconJNI(long callback, boolean result) {
            got("onLoadProfileIconJNI", callback, result);
        }

        @Implementation
        protected static void onSignOutJNI(long callback) {
            got("onSignOutJNI", callback);
        }

        @Implementation
        protected static void onCompleteloadAchievementsJNI(long callback, String achievements) {
            got("onCompleteloadAchievementsJNI", callback, achievements);
        }
    }

    @Implements(jniOB.class)
    public static class StoreNatives {
        @Implementation
        protected static void onCompleteInitialiseJNI(long transactionCallback) {
            got("onCompleteInitialiseJNI", transactionCallback);
        }

        @Implementation
        protected static void onCompleteGetItemsJNI(long completeCallback, Object[] items) {
            got("onCompleteGetItemsJNI", completeCallback, items);
        }

        @Implementation
        protected static void onCompleteCreateTransactionJNI(boolean transactionSuccess, String orderId, String transactionData, String signature, long transactionCallback) {
            got("onCompleteCreateTransactionJNI", transactionSuccess, orderId, transactionData, signature, transactionCallback);
        }

        @Implementation
        protected static void onRetrieveUncompletedPurchasesJNI(String orderId, String productIdentifier, String transactionData, String signature, long completeCallback) {
            got("onRetrieveUncompletedPurchasesJNI", orderId, productIdentifier, transactionData, signature, completeCallback);
        }
    }

    @Implements(jniIronSource.class)
    public static class IronSourceNatives {
        @Implementation
        protected static void onInterstitialVideoAdOpened() {
            got("onInterstitialVideoAdOpened");
        }

        @Implementation
        protected static void onInterstitialVideoAdClosed() {
            got("onInterstitialVideoAdClosed");
        }

        @Implementation
        protected static void onRewardedVideoAdOpened() {
            got("onRewardedVideoAdOpened");
        }

        @Implementation
        protected static void onRewardedVideoAdClosed() {
            got("onRewardedVideoAdClosed");
        }

        @Implementation
        protected static void onRewardedVideoAdRewarded() {
            got("onRewardedVideoAdRewarded");
        }
    }

    @Implements(jniAdjust.class)
    public static class AdjustNatives {
        @Implementation
        protected static void setAttributionDataJNI(String network, String adgroup, String campaign, String creative) {
            got("setAttributionDataJNI", network, adgroup, campaign, creative);
        }

        @Implementation
        protected static void setAdidJNI(String adid) {
            got("setAdidJNI", adid);
        }
    }

    @Implements(jniFacebook.class)
    public static class FacebookNatives {
        /**
         * Non-static, so it stands in for the instance method that a jniFacebook object, as made
         * with new jniFacebook(1), calls.
         */
        @Implementation
        protected void onCompletedFacebookGraphPathJNI(String response) {
            got("onCompletedFacebookGraphPathJNI", response);
        }

        @Implementation
        protected static void onCompletedFacebookInviteFriendsJNI(boolean isSuccess, int invitedFriendsNum, long store) {
            got("onCompletedFacebookInviteFriendsJNI", isSuccess, invitedFriendsNum, store);
        }

        @Implementation
        protected static void onCompletedFacebookShareLinkJNI(boolean isSuccess, long store) {
            got("onCompletedFacebookShareLinkJNI", isSuccess, store);
        }

        @Implementation
        protected static void onCompletedFacebookLoginJNI(boolean reconnect, boolean isSuccess, long store) {
            got("onCompletedFacebookLoginJNI", reconnect, isSuccess, store);
        }
    }
}
