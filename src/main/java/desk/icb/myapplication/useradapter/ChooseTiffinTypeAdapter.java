/*
 * Lists tiffin items from a JSONArray with plus and minus buttons that keep a per-row quantity and
 * a running total price, shown in the activity's totalamount view. Quantities live in
 * tiffinCounterMap under the position as a string, chosen rows in selectedTiffinMap under the
 * integer position, and the sum in tottal. All three are public, so the owning
 * ChooseTiffinTypeFinal can read the selection. The constructor looks up totalamount in the
 * activity, so the activity's layout must already be set. Each button carries its position as a
 * string tag, which the handlers parse back to index the array and both maps.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.ChooseTiffinTypeFinal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseTiffinTypeAdapter extends RecyclerView.Adapter<ChooseTiffinTypeAdapter.MyViewHolder> {

    private JSONArray tiffinList;
    private SaveImpPrefrences imp;
    private ChooseTiffinTypeFinal activity;
    /**
     * Running sum of item prices; it starts at 0 and each plus or minus click changes it by one
     * item's price.
     */
    public double tottal ;
    /**
     * Quantity per row, keyed by the position as text, such as "3"; a row gets its entry of 0 the
     * first time it binds.
     */
    public Map<String , Integer> tiffinCounterMap ;
    /**
     * Holds the JSON object of each row whose quantity is above zero, one entry per row whatever
     * its count.
     */
    public Map<Integer , JSONObject> selectedTiffinMap ;

    private TextView totalamount;
    Context mContext;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type per position keeps each holder tied to one row, so button tags and
        // counters are never shared across positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView categoryimage;
        public TextView itemname, amount, shortdescofdish;
        public ImageView plus, minus;
        public TextView txtcounter;
        public LinearLayout categoryLinr;



        public MyViewHolder(View view) {
            super(view);
            plus = (ImageView) view.findViewById(R.id.plus);
            txtcounter = (TextView) view.findViewById(R.id.txtcounter);
            minus = (ImageView) view.findViewById(R.id.minus);
            categoryLinr = (LinearLayout) view.findViewById(R.id.categoryLinr);
            itemname = (TextView) view.findViewById(R.id.itemname);
            amount = (TextView) view.findViewById(R.id.amount);
            shortdescofdish = (TextView) view.findViewById(R.id.shortdescofdish);
            categoryimage = (ImageView) view.findViewById(R.id.categoryimage);
        }
    }

    private String imageUrl ;

    public ChooseTiffinTypeAdapter(JSONArray tiffinList, ChooseTiffinTypeFinal activity,String category) {
        this.tiffinList = tiffinList;
        this.activity = activity;
        imp = new SaveImpPrefrences();
        tiffinCounterMap = new HashMap<>() ;
        selectedTiffinMap  = new HashMap<>() ;
        // findViewById on the activity only finds totalamount if its content view is already set
        // before this adapter is created.
        totalamount = (TextView) activity.findViewById(R.id.totalamount);
        imageUrl = "https://backend.example/api/uploads/food/";
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choosefinallistrow, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final JSONObject jsonObject = tiffinList.getJSONObject(position);
            // Required key; a missing one skips binding this row
            jsonObject.getString("id");
            holder.itemname.setText(jsonObject.getString("name"));
            holder.amount.setText(activity.getResources().getString(R.string.Rs) +jsonObject.getString("price"));
            String imageName = jsonObject.getString("image") ;


            // Rebinding a scrolled-back row shows its stored count; the first bind records 0 so
            // the click handlers always find a key.
            if(tiffinCounterMap.containsKey(""+position)){
                holder.txtcounter.setText(""+String.valueOf(tiffinCounterMap.get(""+position)));
            }else{
                tiffinCounterMap.put(position+"", 0);
                holder.txtcounter.setText("0");
            }

            holder.plus.setTag(""+position);
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Unboxing the stored count needs the map entry, which exists because it
                        // is created when the row binds.
                        int tiffinCount =tiffinCounterMap.get(""+view.getTag())+1 ;
                        tiffinCounterMap.put(view.getTag()+"",tiffinCount);
                        holder.txtcounter.setText(""+tiffinCount);
                        JSONObject tiffin = tiffinList.getJSONObject(Integer.parseInt(""+view.getTag())) ;
                        // Repeated plus clicks put the same object again, so the map holds one
                        // entry per row whatever its count.
                        selectedTiffinMap.put(Integer.parseInt(""+view.getTag()),tiffin);

                        double price = Double.parseDouble(tiffin.getString("price"));

                        // Example: two clicks on a row whose price is "50" raise tottal from 0 to
                        // 100, shown as the double's text, "100.0".
                        tottal+=price;
                        totalamount.setText("Total Amount :"+activity.getResources().getString(R.string.Rs)+tottal);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });


            holder.minus.setTag(""+position);
            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        int tiffinCount =tiffinCounterMap.get(""+view.getTag()) ;


                        // The count never goes below zero; a minus click at zero leaves both the
                        // count and the total unchanged.
                        if(tiffinCount >=1){
                            tiffinCount--;

                            JSONObject tiffin = tiffinList.getJSONObject(Integer.parseInt(""+view.getTag())) ;
                            double price = Double.parseDouble(tiffin.getString("price"));
                            // Subtracts only while the total is positive; with a count of 1, price
                            // 50 and a total of 50, one click gives a count of 0 and a total of
                            // 0.0.
                            if(tottal>0) {
                                tottal -= price;
                                totalamount.setText("Total Amount :" + activity.getResources().getString(R.string.Rs) + tottal );
                            }

                        }

                        tiffinCounterMap.put(view.getTag()+"",tiffinCount);
                        holder.txtcounter.setText(""+tiffinCount);
                        // A row leaves the selection only when its count reaches zero, matching
                        // the single put made on each plus click.
                        if(tiffinCount==0) {
                            selectedTiffinMap.remove(Integer.parseInt("" + view.getTag()));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });


            holder.categoryLinr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            Picasso.with(activity).load(imageUrl+imageName).into(holder.categoryimage, new Callback() {
                @Override
                public void onSuccess() {
                }


                @Override
                public void onError() {
                    // If the remote image fails to load, the bundled lunch mipmap is shown
                    // instead.
                    Picasso.with(activity).load(R.mipmap.lunch).into(holder.categoryimage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return tiffinList.length();
    }


}
