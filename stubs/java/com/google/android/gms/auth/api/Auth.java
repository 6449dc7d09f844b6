// Stand-in for Play services' com.google.android.gms.auth.api.Auth (the real library is not usable here).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

/** Entry points of the auth APIs: the credentials API and its client-side calls. */
public final class Auth {
    public static final Api CREDENTIALS_API = new Api();
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
