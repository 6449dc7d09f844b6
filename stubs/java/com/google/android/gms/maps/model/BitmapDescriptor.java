// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real library is not usable here).
package com.google.android.gms.maps.model;

/** A marker image, given by its resource id. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
