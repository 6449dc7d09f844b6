/*
 * Lets a merchant choose an education level, years of experience and a set of skills, then sends
 * them to the server and opens UploadDocuments on success. onCreate builds the action bar and both
 * spinners, reads the merchant id from the stored login JSON, then asks the "services" endpoint
 * for the skill catalogue and the merchant's saved values. That response pre-selects the spinners,
 * seeds the static map with saved skill ids and fills the skills list. The save handler reads the
 * spinners and the map's keys, so the map is the shared record of chosen skills; being public and
 * static, any class can change it.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantadapter.SkillsAdapter;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class ProfessionalDetails extends AppCompatActivity {
    private Spinner educationSpinner, experienceSpinner;
    private List<String> listEducation;
    ArrayList<String> expArray;
    private SkillsAdapter mAdapter;
    /**
     * Keys are selected skill ids and each value repeats its key, so a repeated id is stored once;
     * onCreate replaces the map, so every new instance of the screen starts with no selections.
     */
    public static Map<String, String> map;
    /**
     * Stays "0" when the login detail is missing or has no "id", and that "0" is then sent as
     * merchant_id.
     */
    private String user_id = "0";
    private Showtoast showtoast = new Showtoast();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_details);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        customizActionBar();
        init();
        // Must exist before getSkillData runs, because its callback fills this map; if it were
        // null the put would throw into the catch and no skills list would be shown.
        map = new HashMap<>();
        try {
            // Concatenating with "" turns a null preference into the text "null", which fails to
            // parse, so the catch leaves user_id at "0".
            JSONObject object = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(ProfessionalDetails.this, "login_detail"));
            user_id = object.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after user_id is read because the request sends it as merchant_id.
        getSkillData();
        findViewById(R.id.savedocuments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("experience", "" + educationSpinner.getSelectedItem());
                params.put("education", "" + experienceSpinner.getSelectedItem());
                // Selected skill ids joined with a leading comma each
                Set set = map.entrySet();
                Iterator i = set.iterator();
                String skills = "";
                while (i.hasNext()) {
                    Map.Entry me = (Map.Entry) i.next();
                    // For keys 3 and 7 the result is ",3,7"; the order follows HashMap iteration,
                    // not the order in which skills were picked.
                    skills += "," + me.getKey();
                }
                params.put("skills", "" + skills);
                params.put("merchant_id", "" + user_id);
                // The parameters are built first but only sent when at least one skill is
                // selected; otherwise a toast asks for skills and nothing is saved.
                if (map.size() <= 0) {
                    showtoast.showToast(ProfessionalDetails.this, "Select skills");
                } else {
                    saveData(params);
                }
            }
        });
    }

    private void init() {
        expArray = new ArrayList<>();
        // Yields "1Year", then "2Years" up to "20Years", twenty entries with no space; the load
        // step compares these exact strings, ignoring case, with the server value, so changing the
        // format stops pre-selection.
        for (int i = 1; i <= 20; i++) {
            if (i == 1) {
                expArray.add(i + "Year");
            } else {
                expArray.add(i + "Years");
            }
        }
        educationSpinner = (Spinner) findViewById(R.id.educationSpinner);
        experienceSpinner = (Spinner) findViewById(R.id.experianceSpinner);
        // List order fixes each level's spinner position, and these strings are matched against
        // the server value when loading.
        listEducation = new ArrayList<String>();
        listEducation.add("8th");
        listEducation.add("10th");
        listEducation.add("12th");
        listEducation.add("Graduation");
        listEducation.add("Post Graduation");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listEducation);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, expArray);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        experienceSpinner.setAdapter(dataAdapter2);

        // Both listeners do nothing; the chosen values are read only when saving, through
        // getSelectedItem.
        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        experienceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Called only from the getSkillData callback, so the skills list appears once the server
     * replies; the adapter gets the full catalogue plus the merchant's saved services, and a
     * failure here is printed and leaves the list empty.
     */
    private void getSkills(JSONArray array, JSONArray mer) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.skillsRecycler);
        try {
            mAdapter = new SkillsAdapter(array, mer, ProfessionalDetails.this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, which would make
        // these calls throw.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, layout);
        Toolbar parent = (Toolbar) v.getParent();
        // Clears the toolbar's start and end insets so the custom view spans the full width.
        parent.setContentInsetsAbsolute(0, 0);
        // Found through the activity because the custom view is now part of the window's action
        // bar.
        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("Professional Details");
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The logo acts as a back button and closes this screen.
                finish();
            }
        });

    }

    private void getSkillData() {
        // This local map shadows the static field, which is why the skill loop below names
        // ProfessionalDetails.map explicitly.
        Map<String, String> map = new HashMap<>();
        map.put("merchant_id", user_id);
        map.put("type", "merchant");
        map.put("user_id", "0");
        new ServerHandler().sendToServer(ProfessionalDetails.this, "services", map, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                // An "error" result is ignored: spinners keep their first item and no skills list
                // is built.
                if (result.equals("error")) {
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray mer = object.getJSONArray("merchant_services");
                        JSONObject details = object.getJSONObject("merchant_details");
                        // The server's "experience" value is matched against the education list
                        // shown by educationSpinner, and "education" against the year list in
                        // experienceSpinner. The save handler sends the two spinners under the
                        // same keys, so the values round-trip.
                        for (int i = 0; i < listEducation.size(); i++) {
                            // details.getString throws if the key is absent, which jumps to the
                            // catch and skips the skill seeding and the list.
                            if (listEducation.get(i).equalsIgnoreCase(details.getString("experience"))) {
                                educationSpinner.setSelection(i);
                                break;
                            }
                        }
                        for (int i = 0; i < expArray.size(); i++) {
                            if (expArray.get(i).equalsIgnoreCase(details.getString("education"))) {
                                experienceSpinner.setSelection(i);
                                break;
                            }
                        }
                        // Pre-select the merchant's existing skills
                        for (int i = 0; i < mer.length(); i++) {
                            JSONObject s = mer.getJSONObject(i);
                            ProfessionalDetails.map.put(s.getString("service_id"), s.getString("service_id"));
                        }
                        // Reached only when every earlier lookup succeeded; the merchant services
                        // are read a second time for the adapter.
                        getSkills(object.getJSONArray("services"), object.getJSONArray("merchant_services"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void saveData(Map<String, String> params) {
        // Only the status field decides the outcome; a reply that is not JSON or lacks "status"
        // ends in the catch with no message to the user.
        new ServerHandler().sendToServer(ProfessionalDetails.this, "updateprofessionaldetails", params, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = "" + object.get("status");
                    // Any status other than these two spellings, such as "true" or "1", counts as
                    // success.
                    if (status.equals("false") || status.equals("False")) {
                        showtoast.showToast(ProfessionalDetails.this, "Details Not Updated");
                    } else {
                        Intent intent = new Intent(ProfessionalDetails.this, UploadDocuments.class);
                        // Passes on the extras this screen received; a missing extra becomes the
                        // text "null". This activity is not finished, so back returns here.
                        intent.putExtra("data", "" + (getIntent().getStringExtra("data")));
                        intent.putExtra("imgurl", "" + getIntent().getStringExtra("imgurl"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
