package desk.icb.myapplication.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

/**
 * Receives the alarm that callToNotification schedules 60 seconds after a push.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    MediaPlayer mp ;

    @Override
    public void onReceive(Context context, Intent intent) {

       System.out.println("My booking id====>"+intent.getStringExtra("booking_id"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing or non-numeric booking_id makes parseInt throw here.
        notificationManager.cancel(Integer.parseInt(intent.getStringExtra("booking_id")));
    }
}
