// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (the real library is not usable here).
package com.google.firebase.messaging;

import java.util.Map;

/** One push message: its data map. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
