/*
 * Stand-in for the Play Games Services SDK, which needs Google Play services and a signed-in Google
 * account; neither exists here. Nobody is signed in until a test names the player with signInAs.
 * Submitted scores and unlocked achievement ids are kept in memory; every answer is a real Task.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlayGames {
    public static final String ACTION_SHOW_LEADERBOARDS = "playgames.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "playgames.SHOW_ACHIEVEMENTS";

    private static Player sPlayer;
    /** Last score submitted to each leaderboard id. */
    public static final Map<String, Long> sScores = new LinkedHashMap<>();
    public static final Set<String> sUnlocked = new LinkedHashSet<>();

    /** Only a test calls this: the account on the device, or null for none. */
    public static void signInAs(Player player) {
        sPlayer = player;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static class GamesSignInClient {
        public Task<AuthenticationResult> isAuthenticated() {
            return Tasks.forResult(new AuthenticationResult(sPlayer != null));
        }

        /** With no account the sign-in screen can only be cancelled. */
        public Task<AuthenticationResult> signIn() {
            return isAuthenticated();
        }
    }

    public static class PlayersClient {
        public Task<Player> getCurrentPlayer() {
            return sPlayer != null ? Tasks.forResult(sPlayer) : Tasks.forException(new IllegalStateException("Not signed in"));
        }
    }

    public static class LeaderboardsClient {
        public void submitScore(String leaderboardId, long score) {
            sScores.put(leaderboardId, score);
        }

        public Task<Intent> getAllLeaderboardsIntent() {
            return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
        }

        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("leaderboardId", leaderboardId));
        }
    }

    public static class AchievementsClient {
        public void unlock(String achievementId) {
            sUnlocked.add(achievementId);
        }

        public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
            List<Achievement> achievements = new ArrayList<>();
            for (String id : sUnlocked) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
        }

        public Task<Intent> getAchievementsIntent() {
            return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
        }
    }
}
