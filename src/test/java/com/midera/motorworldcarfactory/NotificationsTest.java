/*
 * Tests notification scheduling, the deeplink-to-id mapping, and the SMS and tweet senders.
 * addNotification waits for the POST_NOTIFICATIONS permission; once that is granted an alarm is
 * set. Firing the alarm's PendingIntent makes NotificationRunner post a notification whose id
 * depends on the deeplink category. The tests feed permission results in by calling the activity's
 * onRequestPermissionsResult directly with request code 5595.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends AppTest {
    static final String[] PERMISSION = {Manifest.permission.POST_NOTIFICATIONS};

    ShadowAlarmManager alarms() {
        // Returns Robolectric's record of alarms set on the app's AlarmManager.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void permissionIsRequestedUntilGranted() {
        NotificationsManager.requestNotificationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5595, request.requestCode);
        assertArrayEquals(PERMISSION, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // Once granted, asking again starts no new request: the last request is still the same
        // object.
        NotificationsManager.requestNotificationPermission();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aNotificationIsScheduledOnceGrantedAndShownWithTheIdOfItsCategory() throws Exception {
        NotificationsManager.addNotification(90, false, "Research done", "research_event", "HotHondaShort.mp3");
        // Nothing is scheduled before the permission is granted.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // Stands for the user's answer; CarFabricBox2D hands it to the callback stored with the
        // request.
        activity.onRequestPermissionsResult(5595, PERMISSION, new int[] {PackageManager.PERMISSION_GRANTED});

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // A delay of 90 seconds becomes a trigger 90000 ms from now, within a 2 s tolerance.
        assertEquals(System.currentTimeMillis() + 90000, alarm.getTriggerAtMs(), 2000);
        alarm.operation.send();
        // Runs the work that posting the notification leaves on the main looper.
        idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The research_event category uses notification id 3.
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Research done", shadowOf(notification).getContentText());
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        // The file name "HotHondaShort.mp3" is expected to resolve to the raw resource
        // snd_hothondashort, and the alarm intent and the channel both carry that resource URI.
        Uri sound = Uri.parse("android.resource://com.midera.motorworldcarfactory/" + R.raw.snd_hothondashort);
        assertEquals(sound, shadowOf(alarm.operation).getSavedIntent().getData());
        assertEquals(sound, manager.getNotificationChannel(notification.getChannelId()).getSound());

        new NotificationRunner().sendNotification(activity, "Donuts ready", null, "donuts");
        Notification donuts = shadowOf(manager).getNotification(4);
        // A notification sent without a sound ends up on a channel whose sound differs.
        assertNotEquals(sound, manager.getNotificationChannel(donuts.getChannelId()).getSound());
        // Tapping the notification carries the original deeplink as the "deeplink" extra.
        assertEquals("research_event", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("deeplink"));
    }

    @Test
    public void aDeniedPermissionDropsTheNotification() {
        NotificationsManager.addNotification(5, false, "m", "breeding", "");
        // A denied permission drops the pending notification without scheduling it.
        activity.onRequestPermissionsResult(5595, PERMISSION, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelByTypeCancelsTheAlarmOfThatId() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        NotificationsManager.addNotification(60, false, "m", "donuts", "hothondashort.mp3");
        NotificationsManager.addNotification(60, false, "m", "missYou", "");
        // Cancelling matches on the deeplink type, not the message text, and the type becomes the
        // alarm intent's action, which is how the remaining missYou alarm is identified.
        NotificationsManager.cancelByType("other text", "donuts", "hothondashort.mp3");
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("missYou", shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void notificationIdsByDeeplinkCategory() {
        NotificationRunner runner = new NotificationRunner();
        // null and "shop" both give 1, breeding_event gives 2, allCarAreSold gives 5 and event
        // gives 7. The _event suffix alone therefore does not decide the id.
        assertEquals(1, runner.getNotificationId(null));
        assertEquals(1, runner.getNotificationId("shop"));
        assertEquals(2, runner.getNotificationId("breeding_event"));
        assertEquals(5, runner.getNotificationId("allCarAreSold"));
        assertEquals(7, runner.getNotificationId("event"));
    }

    @Test
    public void smsOpensAMessagingAppOrToastsWhenThereIsNone() {
        assertTrue(smsSender.canSendText());
        smsSender.setMessageBody("Come race");
        smsSender.show();
        assertEquals("Come race", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

        // With activity checking on, starting an intent that nothing handles fails, and show falls
        // back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        smsSender.show();
        idle();
        assertEquals("There are no messaging apps installed.", ShadowToast.getTextOfLatestToast());

        // A device without a phone radio cannot send texts.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(smsSender.canSendText());
    }

    @Test
    public void tweetOpensTheTweetIntentWithEncodedTextAndImage() {
        assertTrue(tweetSender.canSendTweet());
        tweetSender.setText("a b&c");
        tweetSender.setImage("/shots/car.png");
        tweetSender.show();
        // The text and image path are form-encoded: the space becomes "+", "&" becomes "%26" and
        // "/" becomes "%2F".
        assertEquals("https://twitter.com/intent/tweet?text=a+b%26c&img=%2Fshots%2Fcar.png",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
