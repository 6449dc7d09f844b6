// Stand-in for Google Maps' com.google.android.gms.maps.model.PolylineOptions (the real library is not usable here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line through points, with a colour. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
