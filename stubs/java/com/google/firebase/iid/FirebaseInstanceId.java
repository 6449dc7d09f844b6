// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (the real library is not usable here).
package com.google.firebase.iid;

import java.util.UUID;

/** This install's push token: a random id made once per process and kept. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return TOKEN;
    }
}
