/*
 * Lists the items chosen in an order by pairing two maps keyed by position: tiffinCounterMap, with
 * String keys like "0", gives each quantity, and selectedOrdermap, with Integer keys, gives each
 * item's JSON. The item count comes from tiffinCounterMap alone, so both maps need entries for
 * every position from 0 to size minus one.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.ChooseTiffinTypeFinal;

import java.util.Map;

import org.json.JSONObject;

public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemsAdapter.MyViewHolder> {
    Context mContext;
    Map<String, Integer> tiffinCounterMap;
    Map<Integer, JSONObject> selectedOrdermap;
    private SaveImpPrefrences prefs;
    private ChooseTiffinTypeFinal activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemname;
        TextView quantity;
        ImageView itemimage;
        public MyViewHolder(View view) {
            super(view);
            itemimage =view.findViewById(R.id.itemimage);
            itemname = (TextView) view.findViewById(R.id.itemname);
            quantity =  view.findViewById(R.id.quantity);
        }
    }

    public SelectedItemsAdapter(Map<String, Integer> tiffinCounterMap, Map<Integer, JSONObject> selectedOrdermap , ChooseTiffinTypeFinal activity) {
        this.tiffinCounterMap = tiffinCounterMap;
        this.selectedOrdermap = selectedOrdermap;
        this.activity = activity;
        prefs = new SaveImpPrefrences();
        System.out.println("selected========="+tiffinCounterMap);
        System.out.println("selected=====3===="+selectedOrdermap);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_item_list_row, parent, false);
        mContext= parent.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // get boxes position to an Integer for selectedOrdermap, while tiffinCounterMap is
            // looked up with the position turned into a String; for example, position 2 reads key
            // 2 here and key "2" below.
            JSONObject jsonObject = selectedOrdermap.get(position);
            // A missing quantity key gives null, and unboxing it into int throws, so the catch
            // leaves the row unfilled.
            int qty = tiffinCounterMap.get(""+position);
            System.out.println("selected========"+jsonObject);
            // Every row shows the same app icon rather than an item image.
            holder.itemimage.setImageResource(R.mipmap.appicon);
            holder.itemname.setText(jsonObject.getString("itemname"));
            holder.quantity.setText(qty+"");

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        // Only the counter map sets the row count; extra entries in selectedOrdermap are never
        // shown.
        return tiffinCounterMap.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
