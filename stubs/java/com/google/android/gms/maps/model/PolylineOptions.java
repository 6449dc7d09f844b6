// Stand-in for Google Maps' com.google.android.gms.maps.model.PolylineOptions (the real library is not usable here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line through points (its colour is not drawn). */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
