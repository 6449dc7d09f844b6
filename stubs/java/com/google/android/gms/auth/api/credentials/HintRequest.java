// Stand-in for Play services' com.google.android.gms.auth.api.credentials.HintRequest (the real library is not usable here).
package com.google.android.gms.auth.api.credentials;

/** What the hint picker is asked for (a phone number). */
public final class HintRequest {
    private HintRequest() {
    }

    /** Builds a request. */
    public static final class Builder {
        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
