/*
 * Runs the user's home screen: a map of nearby merchants plus buttons that open the booking,
 * bookings, news, support, about and logout screens. onCreate reads the user id, asks for the map
 * and routes notification launches. onMapReady then posts nearestMerchant with the current
 * location and no service, and the reply is drawn as markers. A chosen service comes back through
 * onActivityResult, which searches again with that service id; a non-false reply then opens
 * ViewNearestT instead of drawing markers. The service name and id stay in fields, so a later
 * change of place repeats the same service search.
 */
package desk.icb.myapplication.userpackage;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import desk.icb.myapplication.AboutUs;
import desk.icb.myapplication.AllCategoryActivity;
import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.R;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantpackage.MenuActivity;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FusedLocationNew;
import model.ShowUserInfoOnMarker;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * The user's home: the nearest merchants on the map, and the way to book a service, the bookings,
 * news and offers, support, about us and logout.
 */
public class MainDashBoard extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * This is null until onMapReady runs; showMarkers uses it and runs only for searches whose
     * service id is empty.
     */
    private GoogleMap mMap;
    private Showtoast showtoast;
    /**
     * Stays empty and is sent as such when the login record cannot be parsed.
     */
    private String user_id = "";
    /**
     * The service chosen in AllCategoryActivity (categoryname, cat_id), kept for a search again
     * at another place.
     */
    private String servicename, serviceid;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dash_board);
        customizActionBar();
        showtoast = new Showtoast();
        try {
            user_id = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail")).getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        findViewById(R.id.bookservice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult branches on the result code the opened screen returns, not on
                // this request code.
                startActivityForResult(new Intent(MainDashBoard.this, AllCategoryActivity.class), 105);
            }
        });
        findViewById(R.id.mybookings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookings();
            }
        });
        findViewById(R.id.newsoffers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainDashBoard.this, GlobalNotification.class);
                intent.putExtra("type", "user");
                startActivity(intent);
            }
        });
        findViewById(R.id.support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainDashBoard.this, Support.class));
            }
        });
        findViewById(R.id.aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainDashBoard.this, AboutUs.class));
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuActivity.doYouwanttologout(MainDashBoard.this);
            }
        });
        // Opened from a notification, as MerchantDashboard does it.
        if (getIntent().hasExtra("notitype")) {
            // notitype is matched ignoring case, and any other value opens nothing extra.
            if (getIntent().getStringExtra("notitype").equalsIgnoreCase("broadcast")) {
                Intent intent = new Intent(this, GlobalNotification.class);
                intent.putExtra("type", "user");
                startActivity(intent);
            } else if (getIntent().getStringExtra("notitype").equalsIgnoreCase("ticket_reply_admin")) {
                Intent intent = new Intent(this, ViewAllTicketReplyActivity.class);
                intent.putExtra("ticket_title", "Ticket");
                intent.putExtra("isnoti", "yes");
                // For this notification type the booking_id extra holds the ticket id.
                intent.putExtra("ticket_id", getIntent().getStringExtra("booking_id"));
                // The ticket screen is started on top of this dashboard, so backing out of it
                // returns here.
                startActivity(intent);
            }
        }
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        // Clears the Toolbar's default insets so the custom bar fills its width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("Home");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title packs the merchant's details. Returning true consumes the
                // click, so the map neither centres on the marker nor opens its own info window.
                new ShowUserInfoOnMarker(MainDashBoard.this, marker.getTitle());
                return true;
            }
        });
        try {
            // mCurrentLocation is a static field of FusedLocationNew; if no location has been
            // stored yet, the call throws, is only logged and no markers appear. An empty place
            // and service id select the marker mode.
            getNearestMerchants(FusedLocationNew.mCurrentLocation.getLatitude() + "", FusedLocationNew.mCurrentLocation.getLongitude() + "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks nearestMerchant around lat/lng. With no service id the answer becomes the map markers;
     * with one it opens ViewNearestT on the answer.
     */
    private void getNearestMerchants(final String lat, final String lng, final String place, final String serviceId) {
        Map<String, String> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("service_id", serviceId);
        map.put("user_id", user_id);
        new ServerHandler().sendToServer(this, "nearestMerchant", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> list) {
                // A response of exactly "error" is dropped without any message.
                if (!response.equals("error")) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Unlike the merchant screens, status is compared ignoring case here, so
                        // "FALSE" also counts as failure.
                        if (("" + jo.get("status")).equalsIgnoreCase("false")) {
                            // No merchant there: said only when a service was asked for.
                            if (serviceId.length() > 0) {
                                showtoast.showToast(MainDashBoard.this, jo.getString("message"));
                            }
                        } else if (serviceId.length() == 0) {
                            // The search point is parsed back from the strings that were sent, so
                            // "12.97" becomes 12.97, and is used to centre the camera.
                            showMarkers(jo.getJSONArray("merchants"), new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                        } else {
                            // NearestTListing builds the merchants' photo addresses from it, as on the merchant side.
                            new SaveImpPrefrences().savePrefrencesData(MainDashBoard.this, jo.getString("image_url"), "image_url");
                            Intent intent = new Intent(MainDashBoard.this, ViewNearestT.class);
                            intent.putExtra("nearestObj", response);
                            intent.putExtra("currentloc", place);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("servicename", servicename);
                            intent.putExtra("sub_serviceid", serviceId);
                            // Request code 155; as with 105, onActivityResult checks only the
                            // result code.
                            startActivityForResult(intent, 155);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One marker per merchant, titled "name=no_of_completed_jobs=rating" as ShowUserInfoOnMarker
     * splits it.
     */
    private void showMarkers(JSONArray merchants, LatLng here) throws Exception {
        // Clearing first removes markers from an earlier search so they do not pile up.
        mMap.clear();
        for (int i = 0; i < merchants.length(); i++) {
            JSONObject merchant = merchants.getJSONObject(i);
            // Each merchant's lat and lng arrive as strings and are parsed. A non-numeric value
            // throws, stops the loop with the markers added so far and skips the camera move.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(merchant.getString("lat")), Double.parseDouble(merchant.getString("lng"))))
                    .title(merchant.getString("name") + "=" + merchant.getString("no_of_completed_jobs") + "=" + merchant.getString("rating")));
        }
        // The camera centres on the search point, not on any merchant, at zoom 14.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(here, 14));
    }

    /**
     * The place's name from the platform Geocoder, else its coordinates.
     */
    private String placeName(double lat, double lng) {
        try {
            // Asks for at most one address. An empty list, a null first line or any exception,
            // such as having no geocoding service, falls through to the coordinate text, for
            // example "12.97,77.59".
            List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
            if (addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lat + "," + lng;
    }

    private void openBookings() {
        Intent intent = new Intent(this, BookingDetailsActivity.class);
        intent.putExtra("type", "user");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105: a service was chosen; 155: ViewNearestT booked it; 20: ViewNearestT's place picker
        // chose another place to search.
        if (resultCode == 105 && data != null) {
            servicename = data.getStringExtra("categoryname");
            serviceid = data.getStringExtra("cat_id");
            try {
                // The new search uses the current location and the Geocoder name for it; with no
                // location stored yet the call throws and nothing is searched.
                double lat = FusedLocationNew.mCurrentLocation.getLatitude();
                double lng = FusedLocationNew.mCurrentLocation.getLongitude();
                getNearestMerchants(lat + "", lng + "", placeName(lat, lng), serviceid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 155) {
            // A completed booking sends the user straight to the bookings list.
            openBookings();
        } else if (resultCode == 20 && data != null) {
            // The place picker's lat and lng strings go straight into the request with the
            // previously chosen serviceid, so a non-empty id again opens ViewNearestT for the new
            // place.
            getNearestMerchants(data.getStringExtra("lat"), data.getStringExtra("lng"), data.getStringExtra("sourcename"), serviceid);
        }
    }
}
