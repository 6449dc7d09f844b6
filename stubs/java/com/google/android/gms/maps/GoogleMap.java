// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the real library is not usable here).
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, lines and camera it is given and shows them as text rows in its fragment's
 * view: the camera, each marker by title (or position), each line by its ends. Tapping a marker row
 * calls the marker-click listener.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraUpdate camera;
    private OnMarkerClickListener markerClickListener;
    private LinearLayout view;

    /** Called when a marker is tapped. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    GoogleMap() {
    }

    void setView(LinearLayout view) {
        this.view = view;
        show();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        addRow(camera == null ? "Map" : "Map at " + text(camera.target) + " zoom " + camera.zoom);
        for (final Marker marker : markers) {
            TextView row = addRow("Marker: " + (marker.getTitle() != null ? marker.getTitle() : text(marker.getPosition())));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
        }
        for (PolylineOptions line : polylines) {
            List<LatLng> points = line.getPoints();
            if (!points.isEmpty()) {
                addRow("Line: " + text(points.get(0)) + " to " + text(points.get(points.size() - 1)));
            }
        }
    }

    private TextView addRow(String text) {
        TextView row = new TextView(view.getContext());
        row.setText(text);
        row.setPadding(24, 24, 24, 24);
        view.addView(row);
        return row;
    }

    private static String text(LatLng latLng) {
        return latLng == null ? "?" : latLng.latitude + ", " + latLng.longitude;
    }
}
