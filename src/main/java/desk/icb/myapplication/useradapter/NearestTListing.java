/*
 * Binds nearby provider records from a JSONArray to rows showing name, current location, completed
 * job count, profile picture and a five-star rating. The image base path is read from saved
 * preferences under "image_url" when the adapter is built, and each row's "profile_pic" is
 * appended after a slash. Tapping a row's book button passes the constructor's currentLoc and that
 * row's "id" to the activity's showBookingComplauinDiallog. Binding stops at the first missing key
 * or bad value, leaving the rest of that row as the inflated or reused view held it.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.ViewNearestT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearestTListing extends RecyclerView.Adapter<NearestTListing.MyViewHolder> {

    private JSONArray merchantsList;
    private ViewNearestT activity;
    Context mContext;
    /**
     * Replaced in the constructor by the stored base path for profile images.
     */
    private String image_url = "" ;
    private String currentLoc;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bookNow, usernametext, current_location, skills , noOfjobcompleted;
        ImageView userProfileimage;
        /**
         * Stars in on-screen order, so index i is star i+1; showRating relies on this order.
         */
        private ArrayList<ImageView> imageStarArray;

        public MyViewHolder(View view) {
            super(view);

            bookNow = (TextView) view.findViewById(R.id.bookNow);
            userProfileimage = (ImageView) view.findViewById(R.id.userProfileimage);
            usernametext = (TextView) view.findViewById(R.id.usernametext);
            noOfjobcompleted = (TextView) view.findViewById(R.id.jobcomplted);
            imageStarArray = new ArrayList<>();
            imageStarArray.add((ImageView) view.findViewById(R.id.starone));
            imageStarArray.add((ImageView) view.findViewById(R.id.startwo));
            imageStarArray.add((ImageView) view.findViewById(R.id.starthree));
            imageStarArray.add((ImageView) view.findViewById(R.id.starfour));
            imageStarArray.add((ImageView) view.findViewById(R.id.starfive));
            current_location = (TextView) view.findViewById(R.id.current_location);
            skills = (TextView) view.findViewById(R.id.skills);

        }
    }


    public NearestTListing(JSONArray merchantsList, ViewNearestT activity, String currentLoc) {
        this.merchantsList = merchantsList;
        this.activity = activity;
        SaveImpPrefrences imp = new SaveImpPrefrences();
        // Concatenating with an empty string turns a null preference result into the text "null"
        // rather than leaving a null reference.
        image_url=""+imp.reterivePrefrence(activity,"image_url");

        this.currentLoc=currentLoc;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_ride_details, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final JSONObject jsonObject = merchantsList.getJSONObject(position);

            System.out.println("data of listing==="+jsonObject);

            // Required key; a missing one skips binding this row
            jsonObject.getString("email");
            // A no-op listener, replaced later in this method by the booking listener; if a key is
            // missing before that point, the button keeps this one.
            holder.bookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });



            // Only the exact text "0" shows "No job assigned"; any other value, such as "00", is
            // shown as given.
            if(jsonObject.getString("no_of_completed_jobs").equalsIgnoreCase("0"))
            {
                holder.noOfjobcompleted.setText("No job assigned");

            }else {
                holder.noOfjobcompleted.setText(jsonObject.getString("no_of_completed_jobs"));
            }

            holder.usernametext.setText(jsonObject.getString("name"));
            holder.current_location.setText(jsonObject.getString("current_location"));



            Picasso.with(activity)
                    .load(image_url+"/"+jsonObject.getString("profile_pic"))
                    .into(holder.userProfileimage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(activity)
                                    .load(R.mipmap.appicon).into(holder.userProfileimage);
                        }
                    });




            // The tag carries the row's id, so the booking listener reads it from the holder
            // instead of the JSON object.
            holder.bookNow.setTag(jsonObject.getString("id"));
            holder.bookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // currentLoc is the single value given to the constructor, so every row books
                    // from the same location.
                    activity.showBookingComplauinDiallog(currentLoc,holder.bookNow.getTag()+"");

                }
            });

            // "rating" must parse as a number. Otherwise the exception skips the stars, which
            // keep the layout's grey images; booking is already set above.
            showRating(holder.imageStarArray, jsonObject.getString("rating"));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return merchantsList.length();
    }


    /**
     * Colours each star blue or grey from a numeric rating; a text that does not parse as a number
     * throws NumberFormatException to the caller.
     */
    private void showRating(ArrayList<ImageView> imageStarArray, String rating) {
        double ratingval = Double.parseDouble(rating);
        for (int i = 0; i < imageStarArray.size(); i++) {
            // Star i is blue while i < rating, so fractions round up: 3.5 lights four stars, 3
            // lights three, and 0 or "NaN" leaves all five grey.
            if (!(i < ratingval)) {
                imageStarArray.get(i).setImageResource(R.mipmap.litegreystar);
            } else {
                imageStarArray.get(i).setImageResource(R.mipmap.litebluestar);
            }
        }
    }
}
