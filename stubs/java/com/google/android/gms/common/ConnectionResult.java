// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (the real library is not usable here).
package com.google.android.gms.common;

/** The outcome of a failed connection to Play services. */
public class ConnectionResult {
}
