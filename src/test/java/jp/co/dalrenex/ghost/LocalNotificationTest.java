/*
 * Checks AppActivity's one-shot local notifications on Robolectric's shadow alarm and notification
 * managers. Each test registers alarms by delay in seconds, message and id, and reads them back
 * from the shadow AlarmManager. The first test fires the earliest alarm and runs the main looper
 * so that its notification is posted. It then checks the notification's id, text and title, and
 * that the notification opens AppActivity. onCancelAll(bound) removes the alarms whose ids are
 * below the bound, which the second test pins down.
 */
package jp.co.dalrenex.ghost;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The shadow lists the scheduled alarms and can fire one by hand.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void dueAlarmPostsTheMessageUnderItsId() {
        long now = System.currentTimeMillis();
        AppActivity.onRegisterNotificationOnce(90.7f, "later", 2);
        // Registered second but due first: 10 s against 90.7 s, so peekNextScheduledAlarm returns
        // this one.
        AppActivity.onRegisterNotificationOnce(10, "soon", 1);

        ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, due.getType());
        long delay = due.getTriggerAtMs() - now;
        // The delay is measured from a time read just before registering, so 10 s gives 10000 ms
        // and up to a second is allowed for slack.
        assertTrue("delay " + delay, delay >= 10000 && delay < 11000);
        alarms.fireAlarm(due);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the 10 s alarm fired; the 90.7 s one is still scheduled.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(1);
        assertEquals("soon", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("ghost", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A bound of 3 covers ids 1 and 2, so nothing stays scheduled.
        AppActivity.onCancelAll(3);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelAllStopsBelowItsBound() {
        AppActivity.onRegisterNotificationOnce(10, "four", 4);
        AppActivity.onRegisterNotificationOnce(20, "five", 5);

        // A bound of 5 removes id 4 but keeps id 5.
        AppActivity.onCancelAll(5);

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm that remains carries its id as the "notification_id" extra of its
        // PendingIntent.
        assertEquals(5, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("notification_id", 0));
    }
}
