// Stand-in for Play services' com.google.android.gms.auth.api.phone.SmsRetriever (the real library is not usable here).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * The SMS retriever: its client, the broadcast action that carries a retrieved SMS and the extras
 * of that broadcast (same strings as Play services).
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
