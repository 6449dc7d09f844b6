// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (the real library is not usable here).
package com.google.android.gms.maps.model;

/** What a marker is made from: position and title (the icon is not drawn). */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
