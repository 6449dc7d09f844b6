/*
 * Shows a merchant's position on a map next to the device's own position, and refreshes it every
 * 30 seconds while the screen is in the foreground. The merchant id comes from the "merchantId"
 * extra. onResume and onMapReady each restart a Handler loop that onPause stops. Each tick posts
 * "getlatlng" with that id as user_id. A reply with status true redraws the map: a bike marker at
 * the merchant, a marker at FusedLocationNew.mCurrentLocation, a line between them, and the camera
 * zoomed to the merchant at level 14.
 */
package desk.icb.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.FusedLocationNew;

import org.json.JSONObject;

public class TrackMerchant extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback{
/**
 * hnd and trackingRunnable are replaced on every startTracking. Only the latest pair is removed in
 * onPause.
 */
GoogleMap mMap; Handler hnd;String merchantId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_merchant);
        // merchantId is sent as user_id in every location request.
        merchantId=getIntent().getStringExtra("merchantId");
        loadMapFragent();
    }
    private void loadMapFragent() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Tracking restarts from here, in place of the one onResume started, so the first fetch
        // after the map is ready sees a non-null mMap.
        mMap=googleMap;
        startTracking();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means no navigation item is shown as selected.
        return false;
    }
    Runnable trackingRunnable;private void startTracking() {
        // Any pending tick is removed before restarting, so a resume or the map does not add a
        // second tick.
        if(hnd!=null) {
            hnd.removeCallbacks(trackingRunnable);
        }
        hnd= new Handler();
        trackingRunnable= new Runnable() {
            @Override
            public void run() {
                System.out.println("tracking runnable==="+merchantId);
                // The next tick is posted before the request, so the 30 s cycle continues even
                // when a request fails. Ticks fall at 1 s, then 31 s, 61 s and so on after each
                // start.
                hnd.postDelayed(trackingRunnable,30000);
                trackMerchant(merchantId);
            }
        };
        hnd.postDelayed(trackingRunnable,1000);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(hnd!=null) {
            // Tracking stops while paused, and onResume builds a new handler and runnable.
            hnd.removeCallbacks(trackingRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTracking();
    }
    private void trackMerchant(String id) {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",id);
        System.out.println("merchant id before reterive data==="+params);
        new ServerHandler().sendToServer(this, "getlatlng", params, 1, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> servicelist) {
                System.out.println("response of latlng=="+response);
                if(!response.equals("error")){
                    try{
                        JSONObject obj=new JSONObject(response);
                        // status is read as text and compared ignoring case.
                        if(obj.getString("status").equalsIgnoreCase("true")){
                            // Replies that arrive before the map is ready are dropped.
                            if(mMap!=null){
                                LatLng latLng = new LatLng(Double.parseDouble(obj.getString("lat")),Double.parseDouble(obj.getString("lng")));
                                // If the device location is still null, the exception is caught
                                // below and nothing is redrawn this tick.
                                LatLng RootLatlng = new LatLng(FusedLocationNew.mCurrentLocation.getLatitude(),FusedLocationNew.mCurrentLocation.getLongitude());
                                MarkerOptions options=new MarkerOptions();
                                MarkerOptions rootMarker=new MarkerOptions();
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.color(getResources().getColor(R.color.strokcol));
                                polylineOptions.add(latLng).add(RootLatlng);
                                options.position(latLng);
                                rootMarker.position(RootLatlng);
                                options.title(latLng.latitude + " : " + latLng.longitude);
                                // Clearing first means only the latest markers and line stay on
                                // the map.
                                mMap.clear();
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.bikeiconnew));
                                rootMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.srcusr));
                                // The camera centres on the merchant at zoom 14, not on the
                                // device.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 14));
                                mMap.addMarker(options);
                                mMap.addMarker(rootMarker);
                                mMap.addPolyline(polylineOptions);
                                 }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
