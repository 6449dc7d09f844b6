// Stand-in for Play services' com.google.android.gms.auth.api.credentials.HintRequest (the real library is not usable here).
package com.google.android.gms.auth.api.credentials;

/** What the hint picker is asked for (a phone number). */
public final class HintRequest {
    private final boolean phoneNumberIdentifierSupported;

    private HintRequest(boolean phoneNumberIdentifierSupported) {
        this.phoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
    }

    /** Builds a request. */
    public static final class Builder {
        private boolean phoneNumberIdentifierSupported;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(phoneNumberIdentifierSupported);
        }
    }
}
