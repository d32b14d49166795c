/*
 * Receives a broadcast carrying a message, an optional deeplink and an optional sound Uri, and
 * posts a notification that opens CarFabricBox2D with the deeplink as an extra. onReceive extracts
 * the values and calls sendNotification, which picks an ID from the deeplink text, builds the tap
 * intent, creates the channel on API 26+ and posts. Because the ID depends only on the deeplink
 * category, a newer notification of the same category replaces the shown one.
 */
package com.midera.motorworldcarfactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationRunner extends BroadcastReceiver
{
	private static final String TAG = NotificationRunner.class.getSimpleName();
	private static final String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";  
	private static final String SOUND_CHANNEL_ID = "my_channel_id_02";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try
		{
			// Without a message nothing is posted; any exception is logged so the receiver returns
			// normally.
			String message = intent.getStringExtra("message");
			String deeplink = intent.getStringExtra("deeplink");
			Uri sound = intent.getData();

			if(message != null)
			{
				sendNotification(context, message, sound, deeplink);	
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}

	public void sendNotification(Context context, String text, Uri sound, String deeplink) 
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, CarFabricBox2D.class);
		intent.putExtra("deeplink", deeplink);
		int notificationId = getNotificationId(deeplink);
		// The notification id as request code gives each deeplink category its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes the extras within a category. FLAG_IMMUTABLE is required
		// from API 31.
		PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Decoded on every call and used as the large icon.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		// From API 26 the channel owns the sound, so a custom sound gets a channel of its own.
		String channelId = sound != null ? SOUND_CHANNEL_ID : NOTIFICATION_CHANNEL_ID;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// NotificationChannel is only available on API 26+
			CharSequence name = "Notifications";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// Creating a channel whose ID already exists does not change its sound or importance,
			// so SOUND_CHANNEL_ID keeps the sound it was first created with.
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			if (sound != null)
			{
				channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			notificationManager.createNotificationChannel(channel);
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
			.setSmallIcon(R.drawable.silhouette_ic)
			.setLargeIcon(icon)
			.setSound(sound)
			.setDefaults(sound != null ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL)
			.setAutoCancel(true)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(text)
			.setTicker(text)
			.setContentIntent(pIntent)
			.setWhen(System.currentTimeMillis());

		notificationManager.notify(notificationId, builder.build());
	}

	/**
	 * First match wins, so order matters: "event_research" returns 3 because research is tested
	 * before event; null or no match returns 1.
	 */
	public int getNotificationId(String deeplink)
	{
		if(deeplink != null)
		{
			if(deeplink.contains("breeding"))
			{
				return 2;
			}
			else if(deeplink.contains("research"))
			{
				return 3;
			}
			else if(deeplink.contains("donuts"))
			{
				return 4;
			}
			else if(deeplink.contains("allCarAreSold"))
			{
				return 5;
			}
			else if(deeplink.contains("missYou"))
			{
				return 6;
			}
			else if(deeplink.contains("event"))
			{
				return 7;
			}
		}

		return 1;
	}
}
