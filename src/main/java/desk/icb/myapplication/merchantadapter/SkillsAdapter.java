/*
 * Shows a checkbox list of skills from a JSON array, one joblistint_row per object, labelled with
 * the skill's name. Selection is kept in the static ProfessionalDetails.map, keyed by skill id.
 * This adapter reads that map on bind to set each box and edits it on click. Because the map is
 * static and lives outside the holders, the chosen skills survive scrolling and rebinding.
 */
package desk.icb.myapplication.merchantadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.ProfessionalDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillsAdapter  extends RecyclerView.Adapter<SkillsAdapter.MyViewHolder>{
    private JSONArray datAr = new JSONArray();
    private ProfessionalDetails pActivity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox skillsCheckbox;
        private TextView textview;
        public MyViewHolder(View view) {
            super(view);
            skillsCheckbox = view.findViewById(R.id.skillsCheckbox);
            textview = view.findViewById(R.id.textview);
        }
    }
    public SkillsAdapter(JSONArray datAr, JSONArray serviceListAr, ProfessionalDetails pActivity) {
        this.datAr = datAr;
        this.pActivity =  pActivity;
    }

    @Override
    public SkillsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.joblistint_row, parent, false);

        return new SkillsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SkillsAdapter.MyViewHolder holder, final int position) {

        try{

            JSONObject jsonObject = datAr.getJSONObject(position);
            // The box state is set from the map on every bind, because a recycled holder still
            // carries the previous row's check.
            if(ProfessionalDetails.map.containsKey(jsonObject.getString("id"))){
                holder.skillsCheckbox.setChecked(true);
            } else {
                holder.skillsCheckbox.setChecked(false);
            }

            holder.textview.setText(jsonObject.getString("name"));
            // The id travels on the tag, so the click handler acts on the skill currently bound.
            holder.skillsCheckbox.setTag(""+jsonObject.getString("id"));

            holder.skillsCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = view.getTag().toString();
                    // The CheckBox has already toggled itself by the time this runs, and the
                    // handler then forces the box to match the map after the change. A present id
                    // is removed; an absent one is added with itself as the value, so unchecked id
                    // "7" becomes entry "7" -> "7" and checked.
                    if(ProfessionalDetails.map.containsKey(id)){
                        holder.skillsCheckbox.setChecked(false);
                        ProfessionalDetails.map.remove(id);
                    } else {
                        try {
                            holder.skillsCheckbox.setChecked(true);
                            ProfessionalDetails.map.put( view.getTag().toString(), view.getTag().toString());
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datAr.length();
    }
}
