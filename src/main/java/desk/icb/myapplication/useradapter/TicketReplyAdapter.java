/*
 * Lists the replies to one support ticket from a JSONArray, reusing the ticket listing row layout.
 * Each row shows a reply's description in the title field and its created value in the date field;
 * rows have no click handling.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.ViewAllTicketReplyActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketReplyAdapter extends RecyclerView.Adapter<TicketReplyAdapter.MyViewHolder> {
    Context mContext;
    private JSONArray repliesList;
    private SaveImpPrefrences prefs;
    private ViewAllTicketReplyActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ticketid;
        TextView tickettitle;
        TextView ticketdate;
        LinearLayout lineardetailview;
        public MyViewHolder(View view) {
            super(view);
            ticketid = (TextView) view.findViewById(R.id.ticketid);
            tickettitle = (TextView)view.findViewById(R.id.tickettitle);
            ticketdate = (TextView)view.findViewById(R.id.ticketdate);
            // The shared layout has an id field that replies do not fill, so it is hidden once
            // when the holder is made.
            ticketid.setVisibility(View.GONE);
            lineardetailview = (LinearLayout)view.findViewById(R.id.lineardetailview);
        }
    }
    public TicketReplyAdapter(JSONArray repliesList , ViewAllTicketReplyActivity activity) {
        this.repliesList = repliesList;
        this.activity = activity;
        prefs = new SaveImpPrefrences();
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_tiket_layout_listing, parent, false);
        mContext= parent.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Each bound reply is also printed to standard output.
            final JSONObject jsonObject = repliesList.getJSONObject(position);
            System.out.println("ticket replay==="+jsonObject);
            // If either key is absent, getString throws and the catch skips the remaining setText
            // calls for this row.
            holder.tickettitle.setText(jsonObject.getString("description"));
            holder.ticketdate.setText(jsonObject.getString("created"));


        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        // Row count follows the array length; an empty array shows no rows.
        return repliesList.length();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps holders from being shared between positions.
        return position;
    }
}
