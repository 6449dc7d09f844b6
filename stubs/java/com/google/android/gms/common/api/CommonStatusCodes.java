// Stand-in for Play services' com.google.android.gms.common.api.CommonStatusCodes (the real library is not usable here).
package com.google.android.gms.common.api;

/** Status codes, with the values Play services uses. */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;
}
