/*
 * Lists saved addresses from a JSONArray in a RecyclerView and lets the user pick one. Each bound
 * row shows the address name and stores its JSON text plus position in the clickable layout's tag.
 * A tap decodes that tag, records the position in selPosition, moves the visible selection mark to
 * that row and hands the address to the listener's showSavedAddress. selPosition and
 * imageViewselection are shared by all rows, so one row at a time carries the mark.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.IsFoodServiceAvailable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedAddressAdapter extends RecyclerView.Adapter<SavedAddressAdapter.MyViewHolder> {
    Context mContext;
    private JSONArray addressList;
    private SaveImpPrefrences prefs;
    private IsFoodServiceAvailable listener;
    /**
     * Selection mark of the row tapped last; it is null until the first tap, so the first click
     * has nothing to hide.
     */
    private ImageView imageViewselection;
    /**
     * Position of the selected address; -1 matches no adapter position, so no row shows the mark
     * until a tap.
     */
    private int selPosition =-1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView locationname;
        TextView houseaddress;
        ImageView selectaddress;
        LinearLayout categoryLinr;
        public MyViewHolder(View view) {
            super(view);
            locationname = (TextView) view.findViewById(R.id.locationname);
            houseaddress = (TextView)view.findViewById(R.id.houseaddress);
            selectaddress = view.findViewById(R.id.selectaddress);
            categoryLinr = (LinearLayout)view.findViewById(R.id.categoryLinr);
        }
    }
    public SavedAddressAdapter(JSONArray addressList , IsFoodServiceAvailable listener) {
        this.addressList = addressList;
        this.listener = listener;
        prefs = new SaveImpPrefrences();
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.savedaddresslocation_list_row, parent, false);
        mContext= parent.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final JSONObject jsonObject = addressList.getJSONObject(position);
            holder.locationname.setText(jsonObject.getString("name"));
            // Tag holds the address JSON and its position, separated by '?'
            holder.categoryLinr.setTag(jsonObject+"?"+position);
            // Rebinding consults selPosition, so a row scrolled back into view shows the mark only
            // if it is the one picked.
            if(selPosition == position)
                holder.selectaddress.setVisibility(View.VISIBLE);
            else
                holder.selectaddress.setVisibility(View.GONE);
            holder.categoryLinr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Hiding the earlier row's mark before taking this one keeps a single mark
                        // on screen.
                        if(imageViewselection!=null)
                            imageViewselection.setVisibility(View.GONE);
                        imageViewselection = holder.selectaddress;
                        String mTag = v.getTag().toString();
                        // '?' is escaped because split takes a regex; the split is at the last
                        // '?', since the JSON text may hold one. arr[0] is the JSON text, arr[1]
                        // the position.
                        String arr[] = mTag.split("\\?(?=[^?]*$)");
                        // For a tag such as {"name":"Home"}?3 this sets selPosition to 3.
                        selPosition = Integer.parseInt(arr[1]);
                        // The JSON text is parsed back into a new JSONObject for the listener; if
                        // parsing or the listener throws, the catch prints the trace and the mark
                        // is not made visible, though selPosition has already changed.
                        listener.showSavedAddress(new JSONObject(""+arr[0]));
                        holder.selectaddress.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return addressList.length();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type, so RecyclerView only reuses a holder for the
        // same position.
        return position;
    }
}
