// Stand-in for Play services' com.google.android.gms.auth.api.phone.SmsRetrieverClient (the real library is not usable here).
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

/** Starts listening for the app's SMS; the SMS then arrives as the SMS_RETRIEVED_ACTION broadcast. */
public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /** Succeeds at once, as Play services does when it starts listening. */
    public Task<Void> startSmsRetriever() {
        return new Task<Void>(null);
    }
}
