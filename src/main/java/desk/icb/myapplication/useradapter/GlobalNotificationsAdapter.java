/*
 * Shows a list of GlobalNotificationBean items in a RecyclerView, one row per bean, filling the
 * date-time, message and offer-valid-till text views from the bean's getters. The adapter keeps
 * the list reference it was given and reads it on every bind and count, so changes to that list
 * appear after the usual notify call.
 */
package desk.icb.myapplication.useradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import desk.icb.myapplication.R;

import java.util.List;

public class GlobalNotificationsAdapter extends RecyclerView.Adapter<GlobalNotificationsAdapter.NotificationsViewHolder> {

    private List<GlobalNotificationBean> notificationsList;

    public class NotificationsViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTime, message,offerValidTill;

        public NotificationsViewHolder(View view) {
            super(view);
           dateTime = (TextView) view.findViewById(R.id.dateTime);
            message = (TextView) view.findViewById(R.id.message);
            offerValidTill = (TextView) view.findViewById(R.id.offerValidTill);
        }
    }


    public GlobalNotificationsAdapter(List<GlobalNotificationBean> notificationsList) {
        this.notificationsList = notificationsList;
    }

    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_global_notification_item, parent, false);

        return new NotificationsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationsViewHolder holder, int position) {
        // The position indexes the list directly, so the list must hold at least getItemCount()
        // entries when RecyclerView binds.
        GlobalNotificationBean notificationBean = notificationsList.get(position);
        holder.dateTime.setText(notificationBean.getDateTime());
        holder.message.setText(notificationBean.getMessage());
        holder.offerValidTill.setText(notificationBean.getOfferValidTill());
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }
}
