/*
 * Lets the user set a delivery location for one meal slot and moves on to booking only if the
 * kitchen delivers there. onCreate reads the slot's type, id and kitchen id from the JSON "data"
 * extra and the user id from the saved login details, then asks the server's kitchenDeliveryAreas
 * action for the user's saved areas, listed through SavedAddressAdapter. The area comes either
 * from the location picker started with request code 121 or through showSavedAddress, and both put
 * lat, lng, tiffin_id and kitchen_id into savedAddressmap. Book now checks the area and house
 * address, then checkDeliveryAvailabe sends the coordinates to checkDeliveryAreas and opens
 * ChooseTiffinTypeFinal only when the reply's status is not "false".
 */
package desk.icb.myapplication.userpackage;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.useradapter.SavedAddressAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class IsFoodServiceAvailable extends AppCompatActivity {

    private TextView currentLoc;
    private EditText homeaddress;
    private String user_id = "";
    /**
     * tiffinid and kitchenid start as null and tiffintype as empty text; onCreate fills all three
     * from the "data" extra.
     */
    private String tiffinid,kitchenid,tiffintype="";
    /**
     * Holds the chosen area's lat and lng plus tiffin and kitchen ids, and the save handler also
     * writes user_id, address and homeaddress; onCreate creates it after the saved-area request is
     * sent.
     */
    private Map<String,String> savedAddressmap;
    private Showtoast showtoast;
    /**
     * Saved areas from the last kitchenDeliveryAreas reply whose status was not "false"; it stays
     * null until then, and the save handler treats null as having no saved areas.
     */
    private JSONArray saveddataAr;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_food_service_available);
        customizActionBar();
        // Keeps the soft keyboard hidden whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        currentLoc = (TextView)findViewById(R.id.currentLoc);
        // Opens the map picker; its result comes back in onActivityResult under request code 121.
        currentLoc.setOnClickListener(v -> startActivityForResult(new Intent(this, desk.icb.myapplication.PickLocationActivity.class), 121));
        homeaddress=(EditText) findViewById(R.id.homeaddress);
        TextView orderType=(TextView)findViewById(R.id.orderfor);
        showtoast = new Showtoast();
        try {
            // The extra is the slot object with keys type, id and kitchneid; if it is missing or
            // malformed the exception is caught, the ids stay null and the title is not set.
            JSONObject jo = new JSONObject(getIntent().getStringExtra("data"));
            tiffintype=jo.getString("type");
            tiffinid=jo.getString("id");
            kitchenid=jo.getString("kitchneid");
            orderType.setText(tiffintype+" Order");
        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.booknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, so only the first missing field is reported.
                if(currentLoc.getText().toString().length()==0){
                    showtoast.showToast(IsFoodServiceAvailable.this,"Please Choose delivery area");
                }
                else if(homeaddress.getText().toString().length()==0){
                    showtoast.showToast(IsFoodServiceAvailable.this,"Please Enter office or home address");
                }
                else {
                    Intent i = new Intent(IsFoodServiceAvailable.this,ChooseTiffinTypeFinal.class);
                    i.putExtra("tiffin_id",tiffinid);
                    i.putExtra("kitchen_id",kitchenid);
                    i.putExtra("user_id",user_id);
                    i.putExtra("address",currentLoc.getText().toString());
                    i.putExtra("homeaddress",homeaddress.getText().toString());
                    i.putExtra("ordertype",tiffintype);
                    // lat and lng are read from the map at click time and are null when no area
                    // was picked from the picker or the saved list.
                    i.putExtra("lat",savedAddressmap.get("lat"));
                    i.putExtra("lng",savedAddressmap.get("lng"));
                    // The same field checks repeat inside checkDeliveryAvailabe, which starts this
                    // intent only after the server confirms delivery.
                    checkDeliveryAvailabe(i);
                }
            }
        });

        try {
            SaveImpPrefrences pref = new SaveImpPrefrences();

            // Appending "" turns a null preference into the text "null", which is not a JSON
            // object, so parsing throws and the catch skips both user_id and the saved-area
            // request.
            String login_detail = pref.reterivePrefrence(this, "login_detail")+"";
            JSONObject jo = new JSONObject(login_detail);
            user_id=jo.getString("id");
            // Uses the kitchenid read from the data extra above, so it must come after that block.
            getsaveAddress(kitchenid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after getsaveAddress is called; that request's callback does not touch this map,
        // and the click handlers and onActivityResult that do only run after onCreate returns.
        savedAddressmap = new HashMap<>();

        // Fills savedAddressmap with user_id, address and homeaddress unless the same area and
        // address are already in the saved list.
        findViewById(R.id.savekitchenaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(currentLoc.getText().toString().length()==0){
                   Showtoast showtoast = new Showtoast();
                   showtoast.showToast(IsFoodServiceAvailable.this,"Choose Delivery Area");
               } else if(homeaddress.getText().toString().length()==0){
                   Showtoast showtoast = new Showtoast();
                   showtoast.showToast(IsFoodServiceAvailable.this,"Please Enter Company/house address");
               }
               else{
                   // With no saved list yet, the entry is written without a duplicate check.
                   if(saveddataAr!=null) {
                       boolean isadressalreadyExist = false;
                       for (int i = 0; i < saveddataAr.length(); i++) {
                           try {
                               JSONObject jo = saveddataAr.getJSONObject(i);
                               // The comparison ignores case, and the areas must match on their own,
                               // so "A" + "BC" does not match "AB" + "C".
                               String saved = jo.getString("address") + jo.getString("homeaddress");
                               String current = currentLoc.getText().toString() + homeaddress.getText().toString();
                               if (saved.equalsIgnoreCase(current) && jo.getString("address").equalsIgnoreCase(currentLoc.getText().toString())) {
                                   showtoast.showToast(IsFoodServiceAvailable.this, "Location already exist in saved list");
                                   isadressalreadyExist = true;
                                   break;
                               }
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                       if (!isadressalreadyExist) {
                           savedAddressmap.put("user_id", user_id);
                           savedAddressmap.put("address", currentLoc.getText().toString());
                           savedAddressmap.put("homeaddress", homeaddress.getText().toString());
                       }
                   }
                   else {
                       savedAddressmap.put("user_id", user_id);
                       savedAddressmap.put("address", currentLoc.getText().toString());
                       savedAddressmap.put("homeaddress", homeaddress.getText().toString());
                   }

               }
            }
        });
    }
    /**
     * Same custom bar setup as the other screens, titled "Set Delivery Address", with the logo
     * view closing the screen.
     */
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView username=(TextView)findViewById(R.id.txt_user_name);
        username.setText("Set Delivery Address");
        ImageView backbtn=(ImageView)findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, only that data is present; when data is null the earlier area
        // and coordinates stay.
        if(requestCode==121) {
            if (data != null) {
                // The picker returns the area name as "sourcename" and the coordinates as "lat"
                // and "lng" strings.
                currentLoc.setText(data.getStringExtra("sourcename"));
              String lat= data.getStringExtra("lat");
              String lng= data.getStringExtra("lng");

              savedAddressmap.put("lat",lat);
              savedAddressmap.put("lng",lng);
              savedAddressmap.put("tiffin_id",tiffinid);
              savedAddressmap.put("kitchen_id",kitchenid);
            }
        }
    }

    /**
     * Builds a new adapter on each reply, replacing any list shown before.
     */
    private void savedAddressRecyler(JSONArray ar){
        RecyclerView adpRecyclerView = (RecyclerView) findViewById(R.id.savedaddressrecycler);
        SavedAddressAdapter adp = new SavedAddressAdapter(ar,this);
        adpRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adpRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adpRecyclerView.setAdapter(adp);

    }
    /**
     * Takes a saved-area object with "name", "lat" and "lng" keys. If reading lat or lng throws,
     * the name is still shown but the map keeps its old values.
     */
    public void showSavedAddress(JSONObject jo){
      try{
        currentLoc.setText(jo.getString("name"));

        savedAddressmap.put("lat",jo.getString("lat"));
        savedAddressmap.put("lng",jo.getString("lng"));
        savedAddressmap.put("tiffin_id",tiffinid);
        savedAddressmap.put("kitchen_id",kitchenid);
    } catch (Exception e) {
        e.printStackTrace();
    }

    }

    /**
     * Asks for the user's saved delivery areas for this kitchen, using user_id as it stood when
     * the request was built.
     */
    private void getsaveAddress(final String kitchenid){
        Map<String,String> map = new HashMap<>();
        map.put("user_id",user_id);
        map.put("kitchen_id",kitchenid);
        ServerHandler sh = new ServerHandler();
        sh.sendToServer(this, "kitchenDeliveryAreas", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> ararraylist) {
                if(!response.equals("error")){
                    try {

                        JSONObject jo = new JSONObject(response);
                        // status may arrive as a JSON boolean or as text; get plus "" turns both
                        // false and "false" into the same string.
                        String status=jo.get("status")+"";
                        System.out.println("geSaveaddress data------"+jo);

                        // Status "false" shows a toast and leaves saveddataAr as it was; any other
                        // status expects a "data" array, and its absence is caught below.
                        if (status.equalsIgnoreCase("false")) {
                                showtoast.showToast(IsFoodServiceAvailable.this, "Service not available in this area please update your location");

                        }
                        else{
                            saveddataAr=jo.getJSONArray("data");
                            savedAddressRecyler(saveddataAr);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }


    /**
     * Receives the intent prepared by Book now and repeats its field checks; the server call sends
     * only lat, lng and kitchen_id.
     */
    private void checkDeliveryAvailabe(final Intent it){
        if(currentLoc.getText().toString().length()==0){
            Showtoast showtoast = new Showtoast();
            showtoast.showToast(IsFoodServiceAvailable.this,"Please Select delivery address");
        } else if(homeaddress.getText().toString().length()==0){
            Showtoast showtoast = new Showtoast();
            showtoast.showToast(IsFoodServiceAvailable.this,"Please Enter Company/house address");
        }

        else {
            Map<String, String> map = new HashMap<>();
            map.put("lat",savedAddressmap.get("lat"));
            map.put("lng", savedAddressmap.get("lng"));
            map.put("kitchen_id", kitchenid);
            ServerHandler sh = new ServerHandler();
            sh.sendToServer(this, "checkDeliveryAreas", map, 0, new CallBack() {
                @Override
                public void getRespone(String response, ArrayList<Object> ararraylist) {
                    if (!response.equals("error")) {
                        try {

                            JSONObject jo = new JSONObject(response);
                            String status = jo.get("status") + "";
                            // The notice layout is shown on "false" and hidden otherwise, so a
                            // later success clears an earlier failure notice.
                            if (status.equalsIgnoreCase("false")) {
                                findViewById(R.id.isserviceavaillinear).setVisibility(View.VISIBLE);
                                showtoast.showToast(IsFoodServiceAvailable.this, "Service not available in this area.");
                            } else {
                                findViewById(R.id.isserviceavaillinear).setVisibility(View.GONE);
                                // Starts booking with the intent built at click time, so the
                                // extras reflect the fields as they were then.
                                startActivity(it);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    }
}
