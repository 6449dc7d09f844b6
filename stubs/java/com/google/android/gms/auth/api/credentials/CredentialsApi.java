// Stand-in for Play services' com.google.android.gms.auth.api.credentials.CredentialsApi (the real library is not usable here).
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** Gives the intent of the phone-number hint picker. */
public class CredentialsApi {

    /** There is no picker here: a PendingIntent of an empty Intent. */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        return PendingIntent.getActivity(client.getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }
}
