// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (the real library is not usable here).
package com.google.android.gms.maps.model;

/** A marker placed on the map. */
public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
