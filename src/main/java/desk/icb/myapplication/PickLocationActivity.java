/*
 * Turns typed text into a short list of geocoded places and returns the chosen one to the caller.
 * onCreate installs an adapter whose filter does the blocking lookup off the main thread and then
 * swaps the results into the shared places list on the main thread. The item click reads that same
 * list by position, so the list must only change inside publishResults. The action bar becomes the
 * shared custom bar, whose back image finishes the screen with no result.
 */
package desk.icb.myapplication;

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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.useradapter.AutoCompleteAdapter;

import java.util.ArrayList;
import java.util.List;

import model.PlaceAutoComplete;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Place picker: the typed text is looked up with the platform Geocoder and the places are offered
 * in AutoCompleteAdapter. Picking one finishes with RESULT_OK and the String extras "sourcename"
 * (its description), "lat" and "lng".
 */
public class PickLocationActivity extends AppCompatActivity {
    /**
     * List handed to the adapter and read by the click listener; it is replaced wholesale on each
     * publish, so a tapped row maps to the entry at the same index.
     */
    private final ArrayList<PlaceAutoComplete> places = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);
        customizActionBar();
        AutoCompleteTextView placesearch = (AutoCompleteTextView) findViewById(R.id.placesearch);
        // An anonymous subclass so that getFilter can return the Geocoder filter below in place of
        // the adapter's own.
        placesearch.setAdapter(new AutoCompleteAdapter(this, places, this) {
            // The filter runs the Geocoder on its own background thread and fills the list on
            // the main thread.
            private final Filter geocoderFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    // Starts empty on each pass, so a null text, a missing Geocoder or a failed
                    // lookup all publish an empty list and clear the old suggestions.
                    List<PlaceAutoComplete> found = new ArrayList<>();
                    try {
                        if (text != null && Geocoder.isPresent()) {
                            // Asks for at most 5 matches; this call blocks, which is why it runs
                            // here on the filter's worker thread.
                            for (Address a : new Geocoder(PickLocationActivity.this).getFromLocationName(text.toString(), 5)) {
                                // Results with no first address line are skipped, so fewer than 5
                                // rows can appear; that line becomes the description later
                                // returned as sourcename.
                                if (a.getAddressLine(0) != null) {
                                    found.add(new PlaceAutoComplete(a.getAddressLine(0), a.getLatitude(), a.getLongitude()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence text, FilterResults results) {
                    // Runs on the main thread, so clearing and refilling here cannot race with the
                    // click listener reading the list.
                    places.clear();
                    places.addAll((List<PlaceAutoComplete>) results.values);
                    notifyDataSetChanged();
                }
            };

            @Override
            public Filter getFilter() {
                return geocoderFilter;
            }
        });
        placesearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list as last published, in the order the dropdown shows it.
                PlaceAutoComplete place = places.get(position);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("sourcename", place.getPlaceDesc());
                // Coordinates travel as strings built from the doubles, e.g. 12.97 becomes
                // "12.97", so the receiver must parse them back.
                returnIntent.putExtra("lat", "" + place.getLat());
                returnIntent.putExtra("lng", "" + place.getLng());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The custom view sits inside the support Toolbar; zeroing its content insets lets the
        // custom layout fill the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // Found through the activity because the custom bar is now part of the window.
        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("Choose Location");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without setResult, so the caller sees the default cancelled result.
                finish();
            }
        });
    }
}
