// Stand-in for Play services' com.google.android.gms.common.api.Api (the real library is not usable here).
package com.google.android.gms.common.api;

/** A Play services API that a GoogleApiClient can be built with. */
public class Api {
}
