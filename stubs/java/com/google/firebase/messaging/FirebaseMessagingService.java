// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (the real library is not usable here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A Service whose onMessageReceived the push host calls with each message. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
