/*
 * Shows tiffin types from a JSONArray, each row with its type, booking time and an image picked by
 * position. Rows whose isactive value is "Booking Closed", ignoring case, get no click handler and
 * instead show the isOrderOpen view and a fixed background colour. Other rows, when tapped, start
 * the IsFoodServiceAvailable activity from the given FoodTypeActivity and pass the row's JSON text
 * as the "data" extra.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.FoodTypeActivity;
import desk.icb.myapplication.userpackage.IsFoodServiceAvailable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTiffinAdapter extends RecyclerView.Adapter<SelectTiffinAdapter.MyViewHolder> {
    Context mContext;
    private JSONArray tiffinTypesList;
    private SaveImpPrefrences prefs;
    /**
     * Activity used both as the Intent's context and to start the next screen.
     */
    private FoodTypeActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tiffintype;
        TextView tiffinbookintiming;
        ImageView categoryimage;
        LinearLayout categoryLinr;
        TextView isOrderOpen;
        public MyViewHolder(View view) {
            super(view);
            tiffintype = (TextView) view.findViewById(R.id.tiffintype);
            tiffinbookintiming = (TextView)view.findViewById(R.id.tiffinbookintiming);
            categoryimage = view.findViewById(R.id.categoryimage);
            categoryLinr = (LinearLayout)view.findViewById(R.id.categoryLinr);
            isOrderOpen = view.findViewById(R.id.isOrderOpen);
        }
    }
    public SelectTiffinAdapter(JSONArray tiffinTypesList , FoodTypeActivity activity) {
        this.tiffinTypesList = tiffinTypesList;
        this.activity = activity;
        prefs = new SaveImpPrefrences();
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tiffinlistrow, parent, false);
        mContext= parent.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final JSONObject jsonObject = tiffinTypesList.getJSONObject(position);
            // isactive is read before any view is set, so a row lacking it throws into the catch
            // and keeps its inflated contents.
            String isActive  = jsonObject.getString("isactive");
            holder.tiffintype.setText(jsonObject.getString("type"));
            holder.tiffinbookintiming.setText(jsonObject.getString("time"));
            // The tag keeps the row's JSON as text; the click handler sends exactly this string
            // onward.
            holder.categoryLinr.setTag(jsonObject+"");
            // Only positions 0, 1 and 2 get an image; any later row keeps whatever the layout
            // sets.
            if(position==0)
                holder.categoryimage.setImageResource(R.mipmap.prantha);
            else if(position==1)
                holder.categoryimage.setImageResource(R.mipmap.lunch);
            else if(position==2)
                holder.categoryimage.setImageResource(R.mipmap.dinner);
            // Only open rows get a listener, so a closed row does nothing when tapped.
            if(!isActive.equalsIgnoreCase("Booking Closed")){
                holder.categoryLinr.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent in = new Intent(activity, IsFoodServiceAvailable.class);
                            // The receiving screen gets a String, not a JSONObject, and has to
                            // parse it again.
                            in.putExtra("data",""+v.getTag());
                            activity.startActivity(in);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                holder.isOrderOpen.setVisibility(View.VISIBLE);
                holder.categoryLinr.setBackgroundColor(Color.parseColor("#F7F7F2"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return tiffinTypesList.length();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position as view type gives every row its own type, so holders are reused
        // only for the same position.
        return position;
    }
}
