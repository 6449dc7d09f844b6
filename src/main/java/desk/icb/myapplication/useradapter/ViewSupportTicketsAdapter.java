/*
 * Lists a user's support tickets from a JSONArray with id, comment and created date. Each row tags
 * its clickable layout with its position. A tap reads the row again from ticketsList and starts
 * ViewAllTicketReplyActivity for that ticket with startActivityForResult and request code 101, so
 * the result returns to the ViewAllSupportTicketsActivity that owns this adapter.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.ViewAllSupportTicketsActivity;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.ViewAllTicketReplyActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewSupportTicketsAdapter extends RecyclerView.Adapter<ViewSupportTicketsAdapter.MyViewHolder> {
    Context mContext;
    private JSONArray ticketsList;
    private SaveImpPrefrences prefs;
    /**
     * Owning activity; it starts the reply screen and so receives its result.
     */
    private ViewAllSupportTicketsActivity activity;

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
            lineardetailview = (LinearLayout)view.findViewById(R.id.lineardetailview);
        }
    }
    public ViewSupportTicketsAdapter(JSONArray ticketsList , ViewAllSupportTicketsActivity activity) {
        this.ticketsList = ticketsList;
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
            final JSONObject jsonObject = ticketsList.getJSONObject(position);
            // For id 42 the field reads "Ticket Id:-42".
            holder.ticketid.setText("Ticket Id:-"+jsonObject.getString("id"));
            holder.tickettitle.setText(jsonObject.getString("comment"));
            holder.ticketdate.setText(jsonObject.getString("created"));
            // Only the position is tagged; the click reads the row again from ticketsList.
            holder.lineardetailview.setTag(position);
            holder.lineardetailview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The tag is an Integer; it is turned to a String and parsed back, so tag
                        // 3 gives mTag 3.
                        int mTag = Integer.parseInt(""+v.getTag());
                        // Reading the row at click time means the extras come from the array as it
                        // is when tapped, not when bound.
                        JSONObject jsonObject = ticketsList.getJSONObject(mTag);
                        Intent in = new Intent(activity, ViewAllTicketReplyActivity.class);
                        // The reply screen receives the ticket id, and the comment as its title,
                        // both as Strings.
                        in.putExtra("ticket_id",jsonObject.getString("id"));
                        in.putExtra("ticket_title",jsonObject.getString("comment"));
                        // Request code 101 marks the result delivered back to the owning
                        // activity's onActivityResult.
                        activity.startActivityForResult(in,101);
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
        return ticketsList.length();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so holders are not shared across positions.
        return position;
    }
}
