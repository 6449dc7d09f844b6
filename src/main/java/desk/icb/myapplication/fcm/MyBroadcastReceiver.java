package desk.icb.myapplication.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

/**
 * Receives the alarm that callToNotification schedules 60 seconds after a push.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    MediaPlayer mp ;

    @Override
    public void onReceive(Context context, Intent intent) {

       System.out.println("My booking id====>"+intent.getStringExtra("booking_id"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the fixed id 490 (401 before Android O), not the booking id.
        notificationManager.cancel(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 490 : 401);
    }
}
