/*
 * Connects native game code to Google Play Games Services: native callers pass an opaque long
 * callback handle, and results come back through the native JNI methods. Sign-in runs
 * signInSilently, then SilentSignInListener, then either startGetPlayerId or startSignInIntent
 * with SignInListener, ending in startGetPlayerId, which caches the player, stores a signed-in
 * preference and fires onSignInJNI. The authentication flag and player fields are shared with
 * those listeners, and every call reads CarFabricBox2D.sCurrentActivity, which must be set first.
 * Leaderboards and achievements use in-game keys mapped to string resources named ggp_ plus the
 * key.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MWGameCenterManager {

	public static boolean isGPGSupported() {
		return true;
	}
	static private final String TAG = "MWGameCenterManager";
	static private final String GGP_IDENTIFIER = "ggp_";


	/**
	 * Request codes passed to startActivityForResult for the Play Games screens; onActivityResult
	 * only logs the code it receives.
	 */
	static private int REQUEST_ACHIEVEMENTS = 9002;
	static private int REQUEST_LEADERBOARD = 9003;


	// Current authentication state
	static boolean sIsAuthenticated = false;
	/**
	 * Filled by startGetPlayerId on success and reset to empty strings by signOut; empty means no
	 * player is cached.
	 */
	static private String sPlayerId = "";
	static private String sPlayerName = "";
	static private String sIconUrl = "";


	public static void initialize(Context context) 
	{
	}
	
	public static native void onSignInJNI(long callback);
	public static native void onLoadProfileIconJNI(long callback, boolean result);
	public static native void onSignOutJNI(long callback);
	public static native void onCompleteloadAchievementsJNI(long callback, String achievements);
	
	
	public static void disconnect(long callback)
	{
		Log.d(TAG, GGP_IDENTIFIER + "disconnect " + callback );
		signOut(callback);
	}	

	public static String getGooglePlayId()
	{
		return sPlayerId;
	}	
	
	public static void autoConnect(long callback)
	{
		// The stored flag becomes true after a player is fetched and false on signOut, so only a
		// user who signed in before is reconnected here.
		if (isSignInPreferences()) signInSilently(callback);
	}	
	

	public static void startSignInIntent(long callback) {
		// Interactive sign-in; its result is handled by SignInListener.
		PlayGames.getGamesSignInClient(CarFabricBox2D.sCurrentActivity).signIn().addOnCompleteListener(new SignInListener(callback));
	}


	public static void connect(long callback) 
	{
		signInSilently(callback);
	}
	
	public static void startGetPlayerId(final long loginCallback)
	{   
		Log.d(TAG, GGP_IDENTIFIER + "startGetPlayerId " + loginCallback);
		// Needs the flag a listener set beforehand; otherwise it returns without reporting to
		// native code.
		if (!isSignedIn()) return;
		
		final Activity activity = CarFabricBox2D.sCurrentActivity;
		PlayGames.getPlayersClient(activity).getCurrentPlayer()
				.addOnCompleteListener(new OnCompleteListener<Player>() {
					@Override
					public void onComplete(Task<Player> task) {
						if (task.isSuccessful()) {
							Player player = task.getResult();
							sPlayerId = player.getPlayerId();
							sPlayerName = player.getDisplayName();
							// A null icon URL becomes empty so loadProfileIcon can test isEmpty
							// without a null check.
							sIconUrl = player.getIconImageUrl() != null ? player.getIconImageUrl() : "";
							Log.d(TAG, GGP_IDENTIFIER + "playerId = " + sPlayerId);
							saveSignInPreferences(true);
							
							if (loginCallback != 0) {
								onSignInJNI(loginCallback);
							}
						} else {
							Log.d(TAG, GGP_IDENTIFIER + "Failed to get player: " + task.getException());
						}
					}
				});
	}
	
	
	public static void signInSilently(final long loginCallback)
	{
		// isAuthenticated checks for an existing session without showing UI; SilentSignInListener
		// falls back to the interactive flow when it is false.
		PlayGames.getGamesSignInClient(CarFabricBox2D.sCurrentActivity).isAuthenticated().addOnCompleteListener(new SilentSignInListener(loginCallback));
	}
	
	public static void signIn(final long loginCallback, boolean saveDeviceAuthCodeDuringInit) 
	{
		signInSilently(loginCallback);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {
		Log.d(TAG, GGP_IDENTIFIER + "onActivityResult - requestCode: " + requestCode);
	}

	private static void saveSignInPreferences(boolean toSave)
	{
		   Activity activity = CarFabricBox2D.sCurrentActivity;
		   // getPreferences uses a file tied to the activity's class, so the flag is read back
		   // only through the same activity class that wrote it.
		   SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sharedPref.edit();
		   editor.putBoolean(activity.getString(R.string.ggp_signed), toSave);
		   editor.apply();
	}

	private static boolean isSignInPreferences()
	{
		   Activity activity = CarFabricBox2D.sCurrentActivity;
		   SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		   boolean isSignIn = sharedPref.getBoolean(activity.getString(R.string.ggp_signed), false);

		   Log.d(TAG, "isSignInPreferences = " + isSignIn);
		   return isSignIn;
	}

	public static void signOut(long callback) 
	{		
		Log.d(TAG, GGP_IDENTIFIER + "signOut " + callback);

		// Clears local state and the stored flag, so autoConnect stops reconnecting on the next
		// start; the native callback fires only for a nonzero handle.
		saveSignInPreferences(false);
        sIsAuthenticated = false;

		// Clear cached values when signing out
        sPlayerId = "";
        sPlayerName = "";
        sIconUrl = "";

		if (callback != 0)
		{
			onSignOutJNI(callback);
		}
	}


	public static void submitScore(String leaderboardName, int score)
	{
		Log.d(TAG, GGP_IDENTIFIER + "submitScore " + leaderboardName + " " + score);
		
		if (!isSignedIn()) return;

		Activity activity = CarFabricBox2D.sCurrentActivity;
		// Example: leaderboardName "weekly" looks up the string resource ggp_weekly; getIdentifier
		// returns 0 when it is missing, getString(0) then throws, and the catch logs it instead of
		// submitting.
		String stringId = GGP_IDENTIFIER + leaderboardName;
		int resourceId = activity.getResources().getIdentifier(
	                stringId, "string", activity.getPackageName());
	    
	    try {
			String leaderboardId = activity.getResources().getString(resourceId);
			PlayGames.getLeaderboardsClient(activity)
					.submitScore(leaderboardId, score);
	    }
	    catch (Exception e) {
	    	Log.e(TAG, GGP_IDENTIFIER + e.getMessage());
	    }
	}	

    public static void showLeaderboard(String leaderboardName) 
    {
		Log.d(TAG, GGP_IDENTIFIER + "showLeaderboard " + leaderboardName);
		
		final Activity activity = CarFabricBox2D.sCurrentActivity;
		
		// Show all leaderboards when no specific ID is provided
		if (leaderboardName.isEmpty()) {
			PlayGames.getLeaderboardsClient(activity)
				.getAllLeaderboardsIntent()
				.addOnCompleteListener(new OnCompleteListener<Intent>() {
					@Override
					public void onComplete(Task<Intent> task) {
						if (task.isSuccessful()) {
							Intent intent = task.getResult();
							activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
						}
					}
				});
			return;
		}
		
		// Resolved as in submitScore; a missing resource throws from getString and is logged, so
		// no screen opens.
		String stringId = GGP_IDENTIFIER + leaderboardName;
		int resourceId = activity.getResources().getIdentifier(
                stringId, "string", activity.getPackageName());
        
        try {
			String leaderboardId = activity.getResources().getString(resourceId);
			PlayGames.getLeaderboardsClient(activity)
					.getLeaderboardIntent(leaderboardId)
					.addOnCompleteListener(new OnCompleteListener<Intent>() {
						@Override
						public void onComplete(Task<Intent> task) {
							if (task.isSuccessful()) {
								Intent intent = task.getResult();
								activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
							}
						}
					});
        }
	    catch (Exception e) 
		{
			Log.e(TAG, GGP_IDENTIFIER + e.getMessage());
		}
    }
	
	public static void loadAchievements(long callback)
	{
		Log.d(TAG, GGP_IDENTIFIER + "loadAchievements " + callback);
		
		if(!isSignedIn()) return;

		final Activity activity = CarFabricBox2D.sCurrentActivity;
		PlayGames.getAchievementsClient(activity)
				.load(false)
				.addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
					@Override
					public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
						if (task.isSuccessful()) {
							AnnotatedData<AchievementBuffer> annotatedData = task.getResult();
							if (annotatedData != null && annotatedData.get() != null) {
								AchievementBuffer achievementBuffer = annotatedData.get();

								// format callback achievements result
								int nbAchievements = achievementBuffer.getCount();
								// Keys are in-game names from getAchievementInGameName and values
								// are true when unlocked; an ID with no matching resource maps to
								// the empty key, and a repeated key overwrites the earlier entry.
								JSONObject achievements = new JSONObject();
								for(int i = 0; i < nbAchievements; i++) {
									Achievement currentAchievement = achievementBuffer.get(i);
									String id = currentAchievement.getAchievementId();
									boolean isUnlock = currentAchievement.getState() == Achievement.STATE_UNLOCKED;
									try {
										achievements.put(getAchievementInGameName(id), isUnlock);
									} catch (JSONException e) {
										Log.d(TAG, GGP_IDENTIFIER + e.getMessage());
									}
								}
								// The buffer holds resources that need releasing after use; the
								// JSON text is already built by this point.
								achievementBuffer.release();

								// Reached only when the task succeeded with data; on failure or
								// null data the native callback is never called.
								onCompleteloadAchievementsJNI(callback, achievements.toString());
							}
						} else {
							Log.e(TAG, GGP_IDENTIFIER + "Failed to load achievements: " + task.getException());
						}
					}
				});
	}

    public static void loadProfileIcon(final long callback, final String filePath)
    {
		// A cached icon URL is downloaded on a background thread to filePath and reported as true
		// once loadFile returns; with no URL the callback gets false at once on the calling
		// thread.
		if(!sIconUrl.isEmpty())
		{
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					PlatformInterface.loadFile(sIconUrl, filePath);
					onLoadProfileIconJNI(callback, true);
				}
			});
		}
		else
		{
			onLoadProfileIconJNI(callback, false);
		}
	}

    public static String getCurrentUsername()
	{
		return sPlayerName;		
	}

	public static String getCurrentIconUrl()
	{
		return sIconUrl;		
	}

	private static String getAchievementInGameName(String id)
	{
		Activity activity = CarFabricBox2D.sCurrentActivity;
		// Reverse lookup from a Play Games ID to its key: scans every ggp_ field of R.string and
		// compares its resource value with id, so each call reads one resource per ggp_ string.
		Field[] stringsFields = R.string.class.getFields();

		for (Field resourceId : stringsFields)
		{
			String stringId = resourceId.getName();
			if(stringId.startsWith(GGP_IDENTIFIER))
			{
				int resourceIdValue = activity.getResources().getIdentifier(
					stringId, "string", activity.getPackageName());
	        	try {
	        		String resIdString = activity.getResources().getString(resourceIdValue);
	        		if(resIdString.equals(id))
	        		{
	        			// Example: a resource ggp_speed whose value equals id yields speed.
	        			return stringId.substring(GGP_IDENTIFIER.length()); // remove identifier
	        		}
	        	}
				catch (Exception ignored) {}
			}
		}
		// No match gives an empty key rather than null.
		return "";
	}

	public static boolean isSignedIn() 
	{
		Log.d(TAG, GGP_IDENTIFIER + "isSignedIn = " + sIsAuthenticated);
		return sIsAuthenticated;
	}

	public static void postAchievement(String id)
	{
		Log.d(TAG, GGP_IDENTIFIER + "postAchievement " + id );

		if(!isSignedIn()) return;

		Activity activity = CarFabricBox2D.sCurrentActivity;
		String stringId = GGP_IDENTIFIER + id;
		int resourceId = activity.getResources().getIdentifier(
                stringId, "string", activity.getPackageName());

        try {
			// Resolved as in submitScore; the unlock has no completion listener, so its outcome is
			// not reported.
			String achievementId = activity.getResources().getString(resourceId);
			PlayGames.getAchievementsClient(activity)
					.unlock(achievementId);
        }
	    catch (Exception e)
		{
			Log.e(TAG, GGP_IDENTIFIER + e.getMessage());
	    }
	}
	
	public static void showAchievements()
	{	
		Log.d(TAG, GGP_IDENTIFIER + "showAchievements");
		Activity activity = CarFabricBox2D.sCurrentActivity;
		// If the intent task fails, nothing is shown and nothing is logged.
		PlayGames.getAchievementsClient(activity)
				.getAchievementsIntent()
				.addOnCompleteListener(new OnCompleteListener<Intent>() {
					@Override
					public void onComplete(Task<Intent> task) {
						if (task.isSuccessful()) {
							Intent intent = task.getResult();
							activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
						}
					}
				});
	}	
}
