/*
 * Binds a JSONArray of category objects to RecyclerView rows, showing each one's name and
 * description parsed as HTML plus an image loaded through Picasso with a bundled fallback. Each
 * row's whole JSON object is stored as text in the tag of its clickable layout. The click handler
 * parses that text again and opens FoodTypeActivity with the row's id when "category_name"
 * contains "Food Service". Otherwise it hands name, id and category_id back to the owning
 * AllCategoryActivity through setCategoryName. Every JSON error is caught and printed, so a row
 * with a missing key simply stops binding at that key.
 */
package desk.icb.myapplication.useradapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import desk.icb.myapplication.AllCategoryActivity;
import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.FoodTypeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCategoryAdapter extends RecyclerView.Adapter<AllCategoryAdapter.MyViewHolder> {

    private JSONArray categoriesList;
    private SaveImpPrefrences imp;
    private AllCategoryActivity activity;

    Context mContext;

    @Override
    public long getItemId(int position) {
        // Item ids are the adapter positions themselves, so an id follows the row's place in the
        // array, not the category.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position and never carries one category's views into another row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryname, shortdescription;
        public ImageView categoryimage;

        public LinearLayout categoryLinr;



        public MyViewHolder(View view) {
            super(view);
            categoryname = (TextView) view.findViewById(R.id.categoryname);
            shortdescription = (TextView) view.findViewById(R.id.shortdescription);
            categoryimage = (ImageView) view.findViewById(R.id.categoryimage);
            categoryLinr = (LinearLayout) view.findViewById(R.id.categoryLinr);

        }
    }


    public AllCategoryAdapter(JSONArray categoriesList, AllCategoryActivity activity) {
        this.categoriesList = categoriesList;
        this.activity = activity;
        imp=new SaveImpPrefrences();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allcategory_list_row, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final JSONObject jsonObject = categoriesList.getJSONObject(position);
            // Required keys; a missing one skips binding this row
            jsonObject.getString("id");
            jsonObject.getString("category_id");
            // The two-argument fromHtml overload with FROM_HTML_MODE_COMPACT exists only from API
            // 24 (N); older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.categoryname.setText(Html.fromHtml(jsonObject.getString("name"), Html.FROM_HTML_MODE_COMPACT));
            }else{
                holder.categoryname.setText(Html.fromHtml(jsonObject.getString("name")));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.shortdescription.setText(Html.fromHtml(jsonObject.getString("description"), Html.FROM_HTML_MODE_COMPACT));
            }else{
                holder.shortdescription.setText(Html.fromHtml(jsonObject.getString("description")));
            }

            // The tag holds the object's JSON text, so the click listener reads the row's data
            // from the clicked view instead of capturing the position.
            holder.categoryLinr.setTag("" +jsonObject );

            holder.categoryLinr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Parsing the tag again gives a fresh object; if a key read below is
                        // missing, a JSONException is caught and the click does nothing but print
                        // it.
                        JSONObject jsonObject=new JSONObject(""+view.getTag());
                        // This is a substring test, so a category_name such as "Food Services"
                        // also opens FoodTypeActivity.
                        if(jsonObject.getString("category_name").contains("Food Service")){

                            Intent intent = new Intent(activity, FoodTypeActivity.class);
                            intent.putExtra("category_id",jsonObject.getString("id"));
                            activity.startActivity(intent);

                        }else{
                            // Non-food categories are not opened here; the activity receives the
                            // display name plus both id and category_id and decides what follows.
                            activity.setCategoryName(jsonObject.getString("name"), jsonObject.getString("id"),jsonObject.getString("category_id") );

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The row's "image" value is appended directly to the uploads base path, with no
            // separator added.
            String imageUrl = "https://backend.example/api/uploads/"+jsonObject.getString("image");

            Picasso.with(activity).load(imageUrl).into(holder.categoryimage, new Callback() {
                @Override
                public void onSuccess() {
                }


                @Override
                public void onError() {
                    // If the remote image fails to load, the bundled list mipmap is shown instead.
                    Picasso.with(activity).load(R.mipmap.list).into(holder.categoryimage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return categoriesList.length();
    }


}
