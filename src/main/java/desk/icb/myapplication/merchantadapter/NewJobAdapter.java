/*
 * Renders a MerchantDashboard list of job bookings from a JSON array. Each row shows the customer
 * name, home address, status, booking type and a profile photo. Photo URLs join a stored image
 * host preference with the picture name and are loaded with Picasso, and a bundled placeholder is
 * used if the load fails. Tapping "view more" sends the row's full JSON text to the dashboard's
 * viewJobFullDetails. The status text is coloured according to its value.
 */
package desk.icb.myapplication.merchantadapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewJobAdapter extends RecyclerView.Adapter<NewJobAdapter.MyViewHolder>{
    private JSONArray datAr = new JSONArray();
    private MerchantDashboard pActivity;
    /**
     * Reads the image host preference on every image load.
     */
    private SaveImpPrefrences imp;

    public NewJobAdapter(JSONArray datAr, MerchantDashboard pActivity) {
        this.datAr = datAr;
        this.pActivity =  pActivity;
        this.imp = new SaveImpPrefrences();
    }





    @Override
    public NewJobAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newjobadapterlayout, parent, false);

        return new NewJobAdapter.MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final NewJobAdapter.MyViewHolder holder, final int position) {

        try{
            JSONObject jsonObject = datAr.getJSONObject(position);
            // Each object needs customername, home_address, status, profile_pic and booking_type.
            // The first missing key ends binding for that row, and the error is only printed.
            holder.username.setText(jsonObject.getString("customername"));
            holder.commnet.setText(jsonObject.getString("home_address"));
            holder.status.setText(jsonObject.getString("status"));
            showImage(jsonObject.getString("profile_pic"),  holder.imageView);
            holder.boking_type.setText("Booking Type : "+jsonObject.getString("booking_type"));
            // The JSON object itself is the tag. The click handler reads it back from the view, so
            // a recycled row reports the job it currently shows, and concatenating it with ""
            // turns it into its JSON text.
            holder.viewmore.setTag(jsonObject);
            holder.viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pActivity.viewJobFullDetails(""+view.getTag());
                }
            });

            // The comparison ignores case, so "pending" is also red. Any status other than these
            // three leaves the text color as it already was.
            if(jsonObject.getString("status").equalsIgnoreCase("PENDING")){
                holder.status.setTextColor(Color.RED);
            } else if(jsonObject.getString("status").equalsIgnoreCase("ACCEPTED")){
                holder.status.setTextColor(Color.BLUE);
            } else if(jsonObject.getString("status").equalsIgnoreCase("ONGOING")){
                holder.status.setTextColor(Color.GREEN);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datAr.length();
    }

    /**
     * The host is read on each call, so host "H" and image name "p.jpg" give the URL "H/p.jpg".
     */
    private void showImage(String imageName, final ImageView profileimage){
        final String host = ""+imp.reterivePrefrence(pActivity, "image_url");
        Picasso.with(pActivity).load(host+"/"+imageName).into(profileimage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // When loading fails, the placeholder mipmap replaces whatever the view showed. A
                // successful load needs no extra step.
                Picasso.with(pActivity).load(R.mipmap.liteblueprofilepic).into(profileimage);
            }
        });
    }



    /**
     * Row views are looked up once per inflated row and reused on every later bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView commnet, boking_type;

        TextView status;

        public ImageView imageView;
        TextView viewmore;



        public MyViewHolder(View view) {
            super(view);


            imageView=view.findViewById(R.id.imageView);
            username = view.findViewById(R.id.username);
            commnet = view.findViewById(R.id.commnet);

            status = view.findViewById(R.id.status);

            viewmore = view.findViewById(R.id.viewmore);
            boking_type = view.findViewById(R.id.boking_type);
        }
    }
}
