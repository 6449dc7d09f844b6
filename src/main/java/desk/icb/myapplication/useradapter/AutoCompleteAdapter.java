/*
 * Supplies dropdown rows for an autocomplete field from a list of PlaceAutoComplete items. Each
 * item's place description is split at commas: the first part shows as the name and the remaining
 * parts, joined again, as the address line. A reused row view keeps its ViewHolder in its tag, so
 * view lookups run only when a row is first inflated.
 */
package desk.icb.myapplication.useradapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import desk.icb.myapplication.R;

import java.util.List;
import java.util.StringTokenizer;

import model.PlaceAutoComplete;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    List<PlaceAutoComplete> Places;
    Context context;
    private Activity mActivity;

    ViewHolder holder;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> places, Activity activity) {
        super(context, R.layout.autocomplete_row, places);
        this.context = context;
        this.Places = places;
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {

            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflator.inflate(R.layout.autocomplete_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.place_name);
            holder.location = (TextView) v.findViewById(R.id.place_detail);
            // Storing the holder in the tag lets the else branch below skip findViewById on
            // recycled views.
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.Place = Places.get(position);


        // First token is the place name, the rest form the address
        StringTokenizer tokens = new StringTokenizer(holder.Place.getPlaceDesc(), ",");
        // A description that is empty or made only of commas has no token, so nextToken throws
        // NoSuchElementException here.
        holder.name.setText(tokens.nextToken());

        String address = "";
        // Rejoins the rest with commas but adds none after the last piece; "Cafe, Main St, City"
        // gives the name "Cafe" and the address " Main St, City", with leading spaces kept since
        // only commas split.
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (!tokens.hasMoreTokens()) {
                address += token ;

            } else {
                address += token + ",";
            }
        }
        holder.location.setText(address);
        return v;
    }

    @Override
    public int getCount() {
        return Places.size();
    }

    class ViewHolder {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;
    }
}
