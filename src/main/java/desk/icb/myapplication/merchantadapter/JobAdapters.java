/*
 * Feeds a RecyclerView one latestjoblayout row per JSONObject in the given list, tied to an
 * AllJobsActivity. Binding sets no data on a row, so each row shows the layout's own content. The
 * list length alone decides how many rows appear.
 */
package desk.icb.myapplication.merchantadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.AllJobsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class JobAdapters extends RecyclerView.Adapter<JobAdapters.MyViewHolder>{
    /**
     * The caller's list is kept by reference, so later changes to it appear once RecyclerView is
     * told to refresh.
     */
    private ArrayList<JSONObject> datAr = new ArrayList<JSONObject>();
    private AllJobsActivity pActivity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView codeTxtView, descTxtView, offPercentageTxtView, statusTxtView;
        public MyViewHolder(View view) {
            super(view);
        }
    }
    public JobAdapters(ArrayList<JSONObject> datAr, AllJobsActivity pActivity) {
        this.datAr = datAr;
        this.pActivity =  pActivity;
    }

    @Override
    public JobAdapters.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.latestjoblayout, parent, false);

        return new JobAdapters.MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(final JobAdapters.MyViewHolder holder, final int position) {


    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment RecyclerView asks for it.
        return datAr.size();
    }
}
