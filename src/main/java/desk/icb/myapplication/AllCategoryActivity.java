/*
 * Lists every service category fetched from the server and lets the user search and pick one.
 * onCreate hides the action bar and wires a clear button and a back button. getSkillData then
 * posts a "services" request with type "all" and the user id read from the stored login JSON. The
 * response's "services" array fills the RecyclerView through AllCategoryAdapter and feeds service
 * names to an AutoCompleteTextView, and choosing a suggestion rebuilds the list with only the
 * matching entries. setCategoryName is public and not called in this class; it returns the choice
 * in a result intent and finishes.
 */
package desk.icb.myapplication;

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
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.useradapter.AllCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AllCategoryActivity extends AppCompatActivity {
    private AutoCompleteTextView adressTextHelp;
    /**
     * Holds each service's id in the same order as the names given to the auto-complete adapter.
     */
    ArrayList<String> categoryIdAr=new ArrayList<String>();
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        getSupportActionBar().hide();
        // Keeps the keyboard closed on entry even though the screen opens with a text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        adressTextHelp = (AutoCompleteTextView) findViewById(R.id.adressText);
        findViewById(R.id.cleartext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is emptied. The list keeps whatever set a previous suggestion
                // filtered it to.
                adressTextHelp.setText("");
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSkillData();
    }
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, params);
        Toolbar toolbar= (Toolbar) v.getParent();
        toolbar.setContentInsetsAbsolute(0,0);
        TextView txtView_user_name = ((TextView) findViewById(R.id.txt_user_name));
        txtView_user_name.setText("Category");
        txtView_user_name.setTextSize(15.0f);
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Builds a new adapter and layout manager on every call, so each call replaces the whole list.
     * If the adapter constructor throws, the exception is only logged and the previous contents
     * stay on screen.
     */
    private void initRecycler(JSONArray serviceServer){
        RecyclerView categoriesRecycler = (RecyclerView) findViewById(R.id.recyclerCategory);
        try {
            AllCategoryAdapter categoryAdapter = new AllCategoryAdapter(serviceServer,this);
            categoriesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            categoriesRecycler.setItemAnimator(new DefaultItemAnimator());
            categoriesRecycler.setAdapter(categoryAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getSkillData() {
        try{
            // If the stored value is null, concatenation yields the text "null", which the
            // JSONObject constructor rejects. The outer catch then logs it and no request is sent.
            String loginJSON=""+new SaveImpPrefrences().reterivePrefrence(this,"login_detail");
            JSONObject loginDetailObj=new JSONObject(loginJSON);
            ServerHandler handler=new ServerHandler();
            // skilAr is final so the anonymous callback can fill it. It collects names in the same
            // order that categoryIdAr collects ids.
            final ArrayList<String> skilAr = new ArrayList<String>();
            Map<String, String> services = new HashMap<String, String>();
            services.put("type","all");
            services.put("user_id",loginDetailObj.getString("id"));
            handler.sendToServer(this, "services", services, 0, new CallBack() {
                @Override
                public void getRespone(String response, ArrayList<Object> warnings) {
                    // A response equal to "error" is skipped silently, so the screen stays empty.
                    if(!response.equals("error")){
                        try {
                            JSONObject serviceObject=new JSONObject(response);
                            final JSONArray groupServices = serviceObject.getJSONArray("services");
                            // The full list is shown first, and then the same array is walked to
                            // collect names and ids. groupServices is final because the suggestion
                            // listener filters it later.
                            initRecycler(groupServices);
                            for(int i=0;i<groupServices.length();i++) {
                                skilAr.add(groupServices.getJSONObject(i).getString("name"));
                                categoryIdAr.add(groupServices.getJSONObject(i).getString("id"));
                            }
                            // Create the adapter and set it to the AutoCompleteTextView
                            ArrayAdapter<String> adapter =
                                    new ArrayAdapter<String>(AllCategoryActivity.this, android.R.layout.simple_list_item_1, skilAr);
                            adressTextHelp.setAdapter(adapter);
                            adressTextHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try{
                                        JSONArray searchedService=new JSONArray();
                                        // Every service whose name matches the tapped text,
                                        // ignoring case, is kept. For example, tapping "Lunch"
                                        // keeps entries named both "lunch" and "LUNCH".
                                        for(int i=0;i<groupServices.length();i++){
                                            JSONObject groupObject = groupServices.getJSONObject(i);
                                            System.out.println("insser service name==="+groupObject.getString("name"));
                                            // The cast relies on simple_list_item_1 rows being
                                            // TextViews.
                                            if(groupObject.getString("name").equalsIgnoreCase(((TextView) view).getText().toString())){
                                                searchedService.put(groupObject);
                                            }
                                        }
                                        initRecycler(searchedService);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Three extras are set: categoryname, then cat_id filled from the id argument, then serviceid
     * filled from the cat_id argument.
     */
    public void setCategoryName(String category,String id,String cat_id){
        System.out.println("ctegory name===="+category+"==="+id);
        Intent categoryIntent=new Intent();
        categoryIntent.putExtra("categoryname",category);
        categoryIntent.putExtra("cat_id",id);
        categoryIntent.putExtra("serviceid",cat_id);
        // The caller receives result code 105 rather than RESULT_OK.
        setResult(105,categoryIntent);
        finish();
    }
}
