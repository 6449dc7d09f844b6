/*
 * Turns incoming Firebase data messages into one app notification that opens the splash screen,
 * then schedules a broadcast to clear it. onMessageReceived wraps the data map in a JSONObject and
 * hands it to sendNotification, which reads the message fields, picks a path by noti_type and
 * builds a splash-screen Intent carrying the type and booking id. callToNotification optionally
 * vibrates and posts the notification with the bundled raw sound under a fixed id, through a
 * high-importance channel on Android O and later. It then sets a wake-up alarm that fires
 * MyBroadcastReceiver sixty seconds later to cancel that notification.
 */
package desk.icb.myapplication.fcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import desk.icb.myapplication.R;
import desk.icb.myapplication.SplashScreen;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static Handler pushNotifictionhnd;
    public static Runnable pushNotificationrunnnable;
    /**
     * Set to 403 or 404 by message type, but posting always uses the fixed ids 490 or 401 instead.
     */
    private int notifyID = 0;
    private BroadcastReceiver broadcastReceiver;
    public static MediaPlayer mediaPlayer;
    private SaveImpPrefrences imp;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("remote msg========" + remoteMessage);
        Map<String, String> params = remoteMessage.getData();
        JSONObject object = new JSONObject(params);
        imp = new SaveImpPrefrences();
        sendNotification(object);
    }

    //This method handles the message data and generates the push notification
    private void sendNotification(JSONObject data) {
        try {
            // All four fields are required: a missing key makes getString throw a JSONException,
            // and the catch below drops the message with no notification.
            String notiType = data.getString("noti_type");
            System.out.println("notitype===" + notiType);
            String vibrateFlag = data.getString("vibrate");
            String booking_id = data.getString("booking_id");
            String msg = data.getString("message");

            // Only the exact string "1" turns vibration on; "true" or "01" leave it off.
            boolean vibrate = vibrateFlag.equals("1");
            // A new booking opens the splash screen at once. It is not excluded from the checks
            // below, so it falls into the final else and also gets a notification.
            if (notiType.equalsIgnoreCase("new_booking")) {
                notifyID = 404;

                Intent intent = new Intent(this, SplashScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            // Exact, case-sensitive match, unlike the other type checks.
            if (notiType.equals("annousment")) {
                notifyID = 403;

                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("notitype", notiType);
                intent.putExtra("booking_id",booking_id);
                callToNotification(intent, vibrate, msg, msg, booking_id);
            } else if (notiType.equalsIgnoreCase("ticket_reply_admin")) {
                // A stored value of "0" means no saved login, and the reply is ignored. Otherwise
                // the notification is shown only when the saved user's id equals the message's
                // user_id.
                String loginDetail = "" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail");
                if (!loginDetail.equalsIgnoreCase("0")) {
                    JSONObject obj = new JSONObject(loginDetail);
                    String id = obj.getString("id");
                    String userId = data.getString("user_id");
                    if (id.equalsIgnoreCase(userId)) {
                        notifyID = 404;

                        Intent intent = new Intent(this, SplashScreen.class);
                        intent.putExtra("notitype", notiType);
                        intent.putExtra("booking_id",booking_id);
                        callToNotification(intent, vibrate, msg, msg, booking_id);
                    }
                }
            }else{
                notifyID = 404;

                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("notitype", notiType);
                intent.putExtra("booking_id",booking_id);
                callToNotification(intent, vibrate, msg, msg, booking_id);
            }
        } catch (Exception ex) {
            System.out.println("Exception inside pushnotification====>" + ex.getMessage());
        }
    }

    private void callToNotification(Intent intent,
                                    boolean vibratevalue, String content, String message,
                                    String booking_id) {
        // CLEAR_TASK with NEW_TASK starts the splash screen in a fresh task, discarding whatever
        // activities were open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and each new message overwrites its extras with its own type and booking
        // id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // vibrate
        if (vibratevalue == true) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A single 500 ms pulse.
            v.vibrate(500);
        }

        Uri alarmSound = Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.notification);

        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "icy_chanel";
            CharSequence name = "icy";
            NotificationChannel mChannel;

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Once a channel with this id exists, creating it again keeps its original sound and
            // importance, so later edits here do not reach devices that already have it.
            mChannel = new NotificationChannel(id, name,
                    importance);

            mChannel.setSound(alarmSound,new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.notificationicon)
                    .setTicker(this.getResources().getString(R.string.app_name))
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(this.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentIntent(contentIntent)
                    .setChannelId(id)
                    .setSound(alarmSound)
                    .setSmallIcon(R.mipmap.notificationicon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.appicon)).setContentText(content);
            Notification notification = mBuilder.build();
            mNotificationManager.createNotificationChannel(mChannel);
            // The fixed id 490 means each new message replaces the one on screen, and
            // MyBroadcastReceiver cancels this same id on O and later.
            mNotificationManager.notify(490, notification);
        } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setTicker(this.getResources().getString(R.string.app_name))
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(this.getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setSound(alarmSound)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(this.getResources(),
                                        R.mipmap.appicon)).setContentText(content);
                Notification notification = mBuilder.build();
                // Before O the fixed id is 401, which is the id MyBroadcastReceiver cancels on
                // those versions.
                mNotificationManager.notify(401, notification);
        }

        Intent broadcastIntent = new Intent(this,MyBroadcastReceiver.class);
        broadcastIntent.putExtra("booking_id",booking_id);
        // The booking id, parsed as an int, is the request code, so each booking gets its own
        // alarm, and a repeat of the same booking replaces its pending alarm. A non-numeric id
        // throws NumberFormatException after the notification is posted; sendNotification's catch
        // logs it and no cancel is scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(booking_id), broadcastIntent, 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        //Send broadcast after 60 second
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pendingIntent);

    }

    /**
     * Registers an anonymous receiver with an empty onReceive for the given action string and
     * keeps it in broadcastReceiver.
     */
    private void registerReceiverBroadcast()
    {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        registerReceiver(broadcastReceiver,new IntentFilter("com.an.sms.example"));

    }
}
