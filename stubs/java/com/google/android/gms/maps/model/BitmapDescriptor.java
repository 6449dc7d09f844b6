// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real library is not usable here).
package com.google.android.gms.maps.model;

/** A marker image (not drawn by the map stand-in). */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
