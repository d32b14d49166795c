/*
 * Tests the Play Games bridge against a test PlayGames that keeps its signed-in player, submitted
 * scores and unlocked achievements in static fields. Each test starts signed out with empty
 * records. signIn sets the fake player, calls connect and idles the looper, so the sign-in
 * callback reaches the queue. Requests that need a player have no effect until a sign-in has
 * happened.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GameCenterTest extends AppTest {
    /**
     * Ann has no icon URL.
     */
    static final Player ANN = new Player("p1", "Ann", null);

    @Before
    public void signedOut() {
        MWGameCenterManager.signOut(0);
        PlayGames.signInAs(null);
        PlayGames.sScores.clear();
        PlayGames.sUnlocked.clear();
    }

    /**
     * The callback handle 5 passed to connect comes back in onSignInJNI.
     */
    void signIn(Player player) throws Exception {
        PlayGames.signInAs(player);
        MWGameCenterManager.connect(5);
        idle();
        assertEquals("onSignInJNI[5]", next());
    }

    @Test
    public void signInReachesTheEngineWithThePlayer() throws Exception {
        // A silent sign-in with no player available signs nobody in and sends the engine no
        // callback.
        MWGameCenterManager.signIn(4, false);
        idle();
        assertFalse(MWGameCenterManager.isSignedIn());
        assertTrue(calls.isEmpty());

        signIn(ANN);
        assertTrue(MWGameCenterManager.isSignedIn());
        assertEquals("p1", MWGameCenterManager.getGooglePlayId());
        assertEquals("Ann", MWGameCenterManager.getCurrentUsername());
    }

    @Test
    public void autoConnectSignsInOnlyAfterAnEarlierSignIn() throws Exception {
        PlayGames.signInAs(ANN);
        // autoConnect does not sign in, even with a player available, until connect has signed in
        // once.
        MWGameCenterManager.autoConnect(6);
        idle();
        assertFalse(MWGameCenterManager.isSignedIn());

        signIn(ANN);
        MWGameCenterManager.autoConnect(6);
        idle();
        assertEquals("onSignInJNI[6]", next());
    }

    @Test
    public void signOutClearsThePlayer() throws Exception {
        signIn(ANN);
        MWGameCenterManager.disconnect(7);
        assertEquals("onSignOutJNI[7]", next());
        assertFalse(MWGameCenterManager.isSignedIn());
        // After sign-out, the id and name are "" rather than null.
        assertEquals("", MWGameCenterManager.getGooglePlayId());
        assertEquals("", MWGameCenterManager.getCurrentUsername());
    }

    @Test
    public void scoresAndAchievementsResolveTheirPlayGamesIds() throws Exception {
        MWGameCenterManager.postAchievement("first_car");
        // Before sign-in, posting an achievement unlocks nothing.
        assertTrue(PlayGames.sUnlocked.isEmpty());

        signIn(ANN);
        // The in-game name "first_car" resolves through the string resource ggp_first_car.
        // "unknown" has no resource and is dropped, so each record ends with exactly one entry.
        String id = activity.getString(R.string.ggp_first_car);
        MWGameCenterManager.submitScore("first_car", 1200);
        MWGameCenterManager.submitScore("unknown", 1);
        MWGameCenterManager.postAchievement("first_car");
        MWGameCenterManager.postAchievement("unknown");
        assertEquals(1, PlayGames.sScores.size());
        assertEquals(1200L, (long) PlayGames.sScores.get(id));
        assertEquals(1, PlayGames.sUnlocked.size());
        assertTrue(PlayGames.sUnlocked.contains(id));
    }

    @Test
    public void leaderboardsAndAchievementsAreShownForAResult() {
        MWGameCenterManager.showLeaderboard("");
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayGames.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
        // Leaderboards open with request code 9003 and achievements with 9002, so their results
        // skip the engine branch of onActivityResult.
        assertEquals(9003, shown.requestCode);

        MWGameCenterManager.showAchievements();
        idle();
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayGames.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        assertEquals(9002, shown.requestCode);
    }

    @Test
    public void loadAchievementsAnswersTheUnlockedOnesByInGameName() throws Exception {
        signIn(ANN);
        MWGameCenterManager.postAchievement("first_car");
        MWGameCenterManager.loadAchievements(8);
        idle();
        // Unlocked achievements come back as JSON keyed by the in-game name rather than the Play
        // Games id.
        assertEquals("onCompleteloadAchievementsJNI[8, {\"first_car\":true}]", next());
    }

    @Test
    public void loadProfileIconDownloadsThePlayersIcon() throws Exception {
        // When signed out, the answer is false at once, without any looper work.
        MWGameCenterManager.loadProfileIcon(9, "unused");
        assertEquals("onLoadProfileIconJNI[9, false]", next());

        HttpServer server = serve("/icon.png", "icon");
        try {
            // The player's icon URL points at the local server, so the download needs no network.
            signIn(new Player("p2", "Bo", "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png"));
            File icon = File.createTempFile("icon", ".png");
            MWGameCenterManager.loadProfileIcon(10, icon.getPath());
            assertEquals("onLoadProfileIconJNI[10, true]", next());
            // The downloaded bytes are written to the path given, here the body "icon".
            assertEquals("icon", new String(Files.readAllBytes(icon.toPath())));
        } finally {
            server.stop(0);
        }
    }
}
