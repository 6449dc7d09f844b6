// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (the real library is not usable here).
package com.google.android.gms.maps.model;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
