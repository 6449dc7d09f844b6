/*
 * Shows the three meal slots of one kitchen as a list to pick from. onCreate reads the kitchen id
 * from the "category_id" extra, and getFoodType sends it to the server's getKitchenOrderType
 * action. When the reply's status equals "true" ignoring case, the callback builds one JSON object
 * per slot (breakfast, lunch, dinner) with fixed ids 1 to 3, the slot's status and its time range
 * rewritten by returnTimeinAmPm. It then hands the array to initRecycler, which binds it to
 * SelectTiffinAdapter. A reply of "error", any other status or a parse failure leaves the list
 * empty.
 */
package desk.icb.myapplication.userpackage;

import android.content.Context;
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
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.useradapter.SelectTiffinAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FoodTypeActivity extends AppCompatActivity {

    private AutoCompleteTextView adressTextHelp;
    ArrayList<String> categoryIdAr = new ArrayList<>();
    /**
     * Kitchen id from the launching intent; getFoodType's callback copies it into every slot as
     * "kitchneid", so it must be set before the request is sent.
     */
    private String categoryId = "";
     /**
      * Lookup from 24-hour "HH:mm" half-hour marks to display text; returnTimeinAmPm refills it on
      * each call with the same keys, so its size stays at 48.
      */
     Map<String, String> timeMap = new HashMap<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_type);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        customizActionBar();
        // getStringExtra returns null when the extra is absent, and that value is then used both
        // as the request's kitchen_id and as each slot's kitchneid.
        categoryId=getIntent().getStringExtra("category_id");
        // The list is only filled later, when the server callback reaches initRecycler.
        getFoodType(categoryId);
    }


    /**
     * Binds the slot array to the recycler in a vertical linear layout; anything the adapter's
     * constructor throws is printed and the list stays unbound.
     */
    private void initRecycler(JSONArray ar){
        RecyclerView adpRecyclerView = (RecyclerView) findViewById(R.id.recyclerCategory);
        try {
            SelectTiffinAdapter adp = new SelectTiffinAdapter(ar,FoodTypeActivity.this);
            adpRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            adpRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adpRecyclerView.setAdapter(adp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the customactionbar layout in place of the default title so it fills the bar, sets its
     * title text and makes the logo view close the screen.
     */
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inflated view only has the Toolbar as its parent once setCustomView has attached it,
        // so this cast must come after that call.
        Toolbar parent = (Toolbar) v.getParent();
        // Zero insets let the custom view reach both edges of the toolbar.
        parent.setContentInsetsAbsolute(0, 0);
        TextView username=(TextView)findViewById(R.id.txt_user_name);
        username.setText("Book an Order");
        ImageView backbtn=(ImageView)findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The parameter is sent as kitchen_id, while the built items take the categoryId field;
     * onCreate passes the same value for both.
     */
    private void getFoodType(final String kitchenid){
        Map<String,String> map = new HashMap<>();
        map.put("kitchen_id",kitchenid);
        ServerHandler sh = new ServerHandler();
        sh.sendToServer(this, "getKitchenOrderType", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> ararraylist) {
                // A reply of exactly "error" is skipped without parsing; any other text is parsed
                // as JSON.
                if(!response.equals("error")){
                    try {
                        JSONObject jo = new JSONObject(response);
                        // getString throws if status is missing; the catch below then prints the
                        // trace and no list is shown.
                        String status=jo.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            JSONObject dataJo = jo.getJSONObject("data");
                           // Items are appended in display order: breakfast, lunch, dinner, each
                           // with id, type, time, isactive, image and kitchneid.
                           JSONArray ar = new JSONArray();

                            JSONObject breakfstJo = new JSONObject();
                            breakfstJo.put("id","1");
                            breakfstJo.put("type","Break Fast");
                            String breakfast= dataJo.getString("breakfast_time");
                            // For "07:00-09:30" split gives ["07:00", "09:30"]; returnTimeinAmPm
                            // trims each part, so "07:00 - 09:30" gives the same keys.
                            String [] breakfastAr = breakfast.split("-");
                            breakfstJo.put("time",returnTimeinAmPm(breakfastAr));
                            // isactive is copied as the server's text, unchanged.
                            breakfstJo.put("isactive",dataJo.getString("breakfast_status"));
                            // image is the fixed text "path" for every slot.
                            breakfstJo.put("image","path");
                            breakfstJo.put("kitchneid",categoryId);
                            ar.put(breakfstJo);


                            JSONObject lunchstJo = new JSONObject();
                            lunchstJo.put("id","2");
                            lunchstJo.put("type","Lunch");
                            String lunch= dataJo.getString("lunch_time");
                            String [] lunchAR = lunch.split("-");
                            lunchstJo.put("time",returnTimeinAmPm(lunchAR));
                            lunchstJo.put("isactive",dataJo.getString("lunch_status"));
                            lunchstJo.put("image","path");
                            lunchstJo.put("kitchneid",categoryId);
                            ar.put(lunchstJo);

                            String dinner= dataJo.getString("dinner_time");
                            String [] dinnerAR = dinner.split("-");

                            JSONObject dinnerJo = new JSONObject();
                            dinnerJo.put("id","3");
                            dinnerJo.put("type","Dinner");
                            dinnerJo.put("time",returnTimeinAmPm(dinnerAR));
                            dinnerJo.put("isactive",dataJo.getString("dinner_status"));
                            dinnerJo.put("image","path");
                           dinnerJo.put("kitchneid",categoryId);
                            ar.put(dinnerJo);
                            // Reached only when all three slots parsed; an exception in any slot
                            // skips this call, so no slot is shown.
                            initRecycler(ar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }
    // Converts a "HH:mm-HH:mm" range into 12-hour AM/PM form.
    private String returnTimeinAmPm(String [] timeArrray){

        // Keys are the full and half hours from "00:00" to "23:30", 48 in all; for example "13:30"
        // maps to "1:30 PM" and "00:00" to "12:00 AM".
        timeMap.put("00:00","12:00 AM");
        timeMap.put("00:30","12:30 AM");
        timeMap.put("01:00","1:00 AM");
        timeMap.put("01:30","1:30 AM");
        timeMap.put("02:00","2:00 AM");
        timeMap.put("02:30","2:30 AM");
        timeMap.put("03:00","3:00 AM");
        timeMap.put("03:30","03:30 AM");
        timeMap.put("04:00","04:00 AM");
        timeMap.put("04:30","04:30 AM");
        timeMap.put("05:00","05:00 AM");
        timeMap.put("05:30","05:30 AM");
        timeMap.put("06:00","06:00 AM");
        timeMap.put("06:30","06:30 AM");
        timeMap.put("07:00","07:00 AM");
        timeMap.put("07:30","07:30 AM");
        timeMap.put("08:00","08:00 AM");
        timeMap.put("08:30","08:30 AM");
        timeMap.put("09:00","09:00 AM");
        timeMap.put("09:30","09:30 AM");
        timeMap.put("10:00","10:00 AM");
        timeMap.put("10:30","10:30 AM");
        timeMap.put("11:00","11:00 AM");
        timeMap.put("11:30","11:30 AM");
        timeMap.put("12:00","12:00 PM");
        timeMap.put("12:30","12:30 PM");

        timeMap.put("13:30","1:30 PM");
        timeMap.put("13:00","1:00 PM");

        timeMap.put("14:00","2:00 PM");
        timeMap.put("14:30","2:30 PM");

        timeMap.put("15:00","3:00 PM");
        timeMap.put("15:30","3:30 PM");
        timeMap.put("16:00","4:00 PM");
        timeMap.put("16:30","4:30 PM");
        timeMap.put("17:00","5:00 PM");
        timeMap.put("17:30","5:30 PM");
        timeMap.put("18:00","6:00 PM");
        timeMap.put("18:30","6:30 PM");
        timeMap.put("19:00","7:00 PM");
        timeMap.put("19:30","7:30 PM");
        timeMap.put("20:00","8:00 PM");
        timeMap.put("20:30","8:30 PM");
        timeMap.put("21:00","9:00 PM");
        timeMap.put("21:30","9:30 PM");
        timeMap.put("22:00","10:00 PM");
        timeMap.put("22:30","10:30 PM");
        timeMap.put("23:00","11:00 PM");
        timeMap.put("23:30","11:30 PM");

        // Prints both trimmed ends to standard output; indexing [1] throws when the input held no
        // "-", and the caller's catch absorbs that.
        System.out.println("timmmmmmmmmmmm==="+timeArrray[0].trim()+"=="+timeArrray[1].trim());
        // Keys must match exactly after trimming, so "07:00" is found but "7:00" or "07:15" is
        // not.
        String starttime = timeMap.get(timeArrray[0].trim());
        String endtime = timeMap.get(timeArrray[1].trim());

        // For ["13:00", "14:30"] the result is "1:00 PM-2:30 PM".
        return starttime+"-"+endtime;
    }
}
