/*
 * Lists payout records from a JSON array, one earning_list_row per object. Each row shows the
 * amount, creation date, record id and a mode column. The PayoutActivity is used only for its
 * resources, which supply the currency prefix placed before each amount.
 */
package desk.icb.myapplication.merchantadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.PayoutActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantEarningAdapter  extends RecyclerView.Adapter<MerchantEarningAdapter.MyViewHolder>{
    /**
     * Each element must be a JSON object with "merchant_amt", "created" and "id" strings.
     */
    private JSONArray datAr = new JSONArray();
    private PayoutActivity pActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView payoutdate, payoutmode, payoutamount,payouttxnid;

        public MyViewHolder(View view) {
            super(view);

            payoutdate = view.findViewById(R.id.payoutdate);
            payouttxnid = view.findViewById(R.id.payouttxnid);
            payoutamount = view.findViewById(R.id.payoutamount);
            payoutmode = view.findViewById(R.id.payoutmode);
        }
    }

    public MerchantEarningAdapter(JSONArray datAr, PayoutActivity pActivity) {
        this.datAr = datAr;
        this.pActivity =  pActivity;
    }
    @Override
    public MerchantEarningAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_list_row, parent, false);
        return new MerchantEarningAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MerchantEarningAdapter.MyViewHolder holder, final int position) {

        try{
            JSONObject jsonObject = datAr.getJSONObject(position);
            // The prefix resource text and the amount are joined with no space, so prefix "X" and
            // merchant_amt "250" give "X250".
            holder.payoutamount.setText(pActivity.getResources().getString(R.string.Rs)+jsonObject.getString("merchant_amt"));
            holder.payoutdate.setText(jsonObject.getString("created"));
            // The record's "id" value fills the transaction id field.
            holder.payouttxnid.setText(jsonObject.getString("id"));
            // No field supplies the mode here, so every row shows a dash.
            holder.payoutmode.setText("-");

        } catch (Exception e) {
            // A missing field stops binding at that point. Fields set earlier keep their new
            // values, and later ones keep whatever the recycled view last held.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datAr.length();
    }
}
