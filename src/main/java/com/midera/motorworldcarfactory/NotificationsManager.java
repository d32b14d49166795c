/*
 * Schedules one-shot local notifications with AlarmManager and cancels them, asking for the
 * notification permission first on Android 13 and later. Each alarm carries a PendingIntent built
 * by createPendingIntent that broadcasts to NotificationRunner with the message, a deep link equal
 * to the id and an optional sound URI. Scheduling and cancelling both rebuild that PendingIntent
 * from the same arguments, so the id and sound file must match for a cancel to hit a scheduled
 * alarm. All methods read the activity from CarFabricBox2D.sCurrentActivity, so they need it to be
 * set first.
 */
package com.midera.motorworldcarfactory;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Date;

public class NotificationsManager 
{
    private static final String TAG = "NotificationsManager";
	
	/**
	 * Asks for the permission only when both are true: the platform is API 33 or newer, and the
	 * permission is not yet granted; the result is only logged.
	 */
	public static void requestNotificationPermission()
	{
		CarFabricBox2D currentActivity = CarFabricBox2D.sCurrentActivity;
		boolean requestNotificationPermission = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
			ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
			
		if (requestNotificationPermission) 
		{
			currentActivity.requestPermissions(
				new String[] {Manifest.permission.POST_NOTIFICATIONS},
				5595,
				isGranted -> Log.d(TAG, "Notification permission granted: " + isGranted)
			);
		}	
	}

	public static void addNotification(double secondsFromNow, boolean fetchData, String notifMessage, String notifId, String notifSoundFile)
	{
		try
		{
			CarFabricBox2D currentActivity = CarFabricBox2D.sCurrentActivity;
			boolean requestNotificationPermission =
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
				ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
				
			// Without the permission the alarm is not set now; the callback calls this method
			// again with the same arguments once the user grants it, and a refusal drops the
			// notification.
			if (requestNotificationPermission) 
			{
				Log.d(TAG, "request permission for notification " + notifId + ", " + secondsFromNow);
				currentActivity.requestPermissions(
					new String[] {Manifest.permission.POST_NOTIFICATIONS},
					5595,
					isGranted -> 
					{
						if (isGranted)
						{
							addNotification(secondsFromNow, fetchData, notifMessage, notifId, notifSoundFile);
						}
					}
				);
				return;
			}			
			
			Log.d(TAG, "add notification " + notifId + ", " + secondsFromNow);
			AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent notifIntent = createPendingIntent(notifMessage, notifId, notifSoundFile);
			
			// Seconds are turned into milliseconds and truncated, so 90.5 seconds from now becomes
			// the current time plus 90500 ms.
			long timestamp = System.currentTimeMillis() + ((long)(secondsFromNow * 1000));
			Log.d(TAG, "notification " + notifId + " set at " + new Date(timestamp));
			// RTC does not wake the device, and setAndAllowWhileIdle still lets the alarm fire
			// while the device is in idle mode.
			alarmManager.setAndAllowWhileIdle(
				AlarmManager.RTC,  
				timestamp, 
				notifIntent);
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}
	
	public static void cancelByType(String notifMessage, String notifId, String notifSoundFile)
	{
		try
		{			
			// Cancelling works only when the rebuilt PendingIntent matches the scheduled one; the
			// message is an extra and does not count in the match, but the id and the sound file
			// do.
			Log.d(TAG, "cancel notification " + notifId);
			AlarmManager alarmManager = (AlarmManager) CarFabricBox2D.sCurrentActivity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent notifIntent = createPendingIntent(notifMessage, notifId, notifSoundFile);			
			alarmManager.cancel(notifIntent);
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Returns null when building fails, for example when notifSoundFile is null and
	 * equalsIgnoreCase throws.
	 */
	public static PendingIntent createPendingIntent(String notifMessage, String notifId, String notifSoundFile)
	{
		PendingIntent pendingIntent = null;
		try
		{			
			Context context = CarFabricBox2D.sCurrentActivity;		
			Intent intent = new Intent(context, NotificationRunner.class);
			// The action and data decide which PendingIntent this is, so each notifId gets its own
			// alarm slot even though the request code is always 0.
			intent.setAction(notifId);
			intent.putExtra("message", notifMessage);
			intent.putExtra("deeplink", notifId);
			// Only this one sound name, matched case-insensitively, attaches a raw resource URI;
			// any other name leaves the intent without data.
			if(notifSoundFile.equalsIgnoreCase("hothondashort.mp3"))
			{
				intent.setData(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.snd_hothondashort));
			}
			
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
			// second call with the same id and a new message reschedules with the new text.
			int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return pendingIntent;
	}
}
