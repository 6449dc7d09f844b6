/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks the
 * notification, vibration, alarm and started activity that follow. push() builds the data map from
 * alternating keys and values. posted() asserts exactly one notification whose tap opens
 * SplashScreen with the push's "notitype" and "booking_id". An announcement vibrates and schedules
 * an RTC_WAKEUP alarm to MyBroadcastReceiver one minute later. new_booking also starts
 * SplashScreen in a new task. A ticket reply shows only for the signed-in user it names, and a
 * message missing a key shows nothing.
 */
package desk.icb.myapplication.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.SplashScreen;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class MyFirebaseMessagingServiceTest extends AppHarness {

    private void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // keyValues must have even length: pairs are read two at a time, and an odd count would
        // throw on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // setupService creates the service and runs its onCreate, and the message is then
        // delivered by a direct call with no push transport.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private boolean vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** The one notification posted, its tap opening SplashScreen with the push's type and booking. */
    private Notification posted(String notiType, String bookingId, String message) {
        // Exactly one notification must exist, so a later push has to replace the earlier one, not
        // add to it.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(message, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals(notiType, tap.getStringExtra("notitype"));
        assertEquals(bookingId, tap.getStringExtra("booking_id"));
        return n;
    }

    @Test
    public void announcementNotifiesVibratesAndItsAlarmDismissesItAfterAMinute() throws Exception {
        long before = System.currentTimeMillis();
        push("noti_type", "annousment", "vibrate", "1", "booking_id", "7", "message", "Diwali offer: 20% off");
        posted("annousment", "7", "Diwali offer: 20% off");
        assertTrue(vibrated());
        // An announcement only notifies and starts no activity.
        assertNull(nextStarted());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must be 60 seconds after the push. A push at t ms gives a trigger between
        // t+60000, using the clock read before the push, and now+60000.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // Firing delivers the alarm's broadcast, and running the looper lets MyBroadcastReceiver
        // remove the notification.
        alarms().fireAlarm(alarm);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void newBookingAndOtherTypesOpenOrNotifyWithoutVibrationUnlessOne() throws Exception {
        // vibrate "0" means no vibration, even for a new booking.
        push("noti_type", "new_booking", "vibrate", "0", "booking_id", "12", "message", "New job near you");
        Intent opened = nextStarted();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        posted("new_booking", "12", "New job near you");
        assertFalse(vibrated());
        // The new booking also schedules an alarm whose intent carries its booking id, 12.
        assertEquals("12", shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("booking_id"));

        // any other type only notifies; the next push replaces the notification
        push("noti_type", "job_accepted", "vibrate", "yes", "booking_id", "13", "message", "Your job is accepted");
        assertNull(nextStarted());
        posted("job_accepted", "13", "Your job is accepted");
        assertFalse(vibrated());
    }

    @Test
    public void ticketReplyOnlyReachesTheSignedInAddressee() throws Exception {
        // With nobody signed in, the reply is dropped.
        push("noti_type", "ticket_reply_admin", "vibrate", "1", "booking_id", "1", "message", "Reply", "user_id", "21");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        signIn("user", "9000000021");
        // Signed in as user 21, a reply addressed to user 11 is dropped as well.
        push("noti_type", "ticket_reply_admin", "vibrate", "1", "booking_id", "1", "message", "Reply", "user_id", "11");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        push("noti_type", "ticket_reply_admin", "vibrate", "1", "booking_id", "1", "message", "Reply", "user_id", "21");
        posted("ticket_reply_admin", "1", "Reply");
        assertTrue(vibrated());

        // a message missing one of its keys shows nothing
        notifications().cancelAll();
        // The "message" key is left out here.
        push("noti_type", "annousment", "vibrate", "1", "booking_id", "2");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
