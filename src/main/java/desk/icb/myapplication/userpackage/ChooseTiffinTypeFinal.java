/*
 * Shows a kitchen's menu for one tiffin type, lets the user choose quantities through
 * ChooseTiffinTypeAdapter, and hands the order to FoodBookingFinalConfirmation. onCreate reads the
 * order and location details from intent extras, wires the book button, sets the action bar, then
 * calls getMenuList. The server response supplies wallet_balance, redeem_limit and the menu rows
 * that initRecycler puts into a new adapter. At booking time the button reads the adapter's
 * running total and its counter and selection maps to build the items array; all these values go
 * forward as string extras.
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
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.useradapter.ChooseTiffinTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class ChooseTiffinTypeFinal extends AppCompatActivity{
    /**
     * Taken from the intent, not from stored login data, and sent with the menu request.
     */
    private String user_id = "";

    /**
     * Both stay "0" unless the menu response replaces them, and are forwarded as text for the
     * confirmation screen to parse.
     */
    private String wallet_balance = "0";
    private String redeem_limit = "0";
    private Showtoast showtoast;
    /**
     * Null until the menu has loaded; the book button treats null the same as a total that is too
     * low.
     */
    private ChooseTiffinTypeAdapter mAdapter;
    /**
     * A field because customizActionBar builds the title from it, so it must be assigned before
     * customizActionBar runs.
     */
    private String ordertype;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tiffin_type_final);
        showtoast = new Showtoast();
        ((TextView)findViewById(R.id.totalamount)).setText("");
        String tiffin_id = getIntent().getStringExtra("tiffin_id");
        String kitchen_id = getIntent().getStringExtra("kitchen_id");
         user_id = getIntent().getStringExtra("user_id");
        String address = getIntent().getStringExtra("address");
        String homeaddress = getIntent().getStringExtra("homeaddress");
         ordertype = getIntent().getStringExtra("ordertype");
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");

        findViewById(R.id.booknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any total up to and including 49 is refused, so 50 is the lowest total accepted.
                if(mAdapter == null || mAdapter.tottal <= 49){
                    showtoast.showToast(ChooseTiffinTypeFinal.this,"Minimum order must be "+getResources().getString(R.string.Rs)+" 50");
                }else {
                    JSONArray jsonArray = new JSONArray();
                    // Keys are item ids as text and values are chosen counts. Entries with count 0
                    // are skipped. For example, key "12" with value 3 looks up
                    // selectedTiffinMap.get(12) and adds {itemname, price, quantity 3, itemid}.
                    for (Map.Entry<String, Integer> entry : mAdapter.tiffinCounterMap.entrySet()) {
                        JSONObject tiffinObject = new JSONObject();
                        if (entry.getValue() > 0) {
                            try {
                                // The key is parsed to an int to match selectedTiffinMap; a key
                                // that fails to parse or has no entry throws inside this try, so
                                // that item is dropped but the booking still proceeds.
                                JSONObject jsonObject = mAdapter.selectedTiffinMap.get(Integer.parseInt(entry.getKey()));
                                tiffinObject.put("itemname", jsonObject.getString("name"));
                                tiffinObject.put("price", jsonObject.getString("price"));
                                tiffinObject.put("quantity", entry.getValue());
                                tiffinObject.put("itemid", jsonObject.getString("id"));
                                jsonArray.put(tiffinObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Every value goes forward as a string extra; the next screen parses total,
                    // wallet_balance and redeem_limit back into numbers.
                    Intent intent = new Intent(ChooseTiffinTypeFinal.this, FoodBookingFinalConfirmation.class);
                    intent.putExtra("tiffin_id", tiffin_id);
                    intent.putExtra("kitchen_id", kitchen_id);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("address", address);
                    intent.putExtra("homeaddress", homeaddress);
                    intent.putExtra("ordertype", ordertype);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    intent.putExtra("total", "" + mAdapter.tottal);
                    // Concatenating with "" gives the array's JSON text, which
                    // FoodBookingFinalConfirmation parses back into a JSONArray.
                    intent.putExtra("itemsarray", "" + jsonArray);
                    intent.putExtra("wallet_balance", "" + wallet_balance);
                    intent.putExtra("redeem_limit", "" + redeem_limit);
                    startActivity(intent);
                }
            }
        });

        customizActionBar();
        // Called last, so the book button and action bar are already set up before the
        // asynchronous response can build the list.
        getMenuList(kitchen_id,tiffin_id);
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Toolbar parent =(Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0,0);
        TextView user_name = (TextView) findViewById(R.id.txt_user_name);
        user_name.setText(""+ ordertype+" Menu");
        ImageView backbtn = (ImageView) findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * imageurl is the base address from the menu response, handed to the adapter for its rows.
     */
    private void initRecycler(JSONArray response,String imageurl) {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerCategory);
        try{
            mAdapter = new ChooseTiffinTypeAdapter(response,ChooseTiffinTypeFinal.this,imageurl);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * get menu from server
     */
    private void getMenuList(String kitchen_id, String tiffin_id) {
        Map<String, String> map = new HashMap<>();
        map.put("tiffintype_id", tiffin_id);
        map.put("kitchen_id", kitchen_id);
        map.put("user_id", user_id);
        new ServerHandler().sendToServer(ChooseTiffinTypeFinal.this, "getKitchenmenu", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> data) {
                // A response equal to "error" is ignored, leaving the list empty and mAdapter
                // null.
                if(!response.equals("error")){
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        // A false status shows the unavailable panel; mAdapter stays null, so the
                        // book button keeps refusing.
                        if((""+jsonObject.get("status")).equalsIgnoreCase("false")){
                            findViewById(R.id.isserviceavaillinear).setVisibility(View.VISIBLE);
                            showtoast.showToast(ChooseTiffinTypeFinal.this,"Service not available in this area.");
                        }else{
                            // These run before initRecycler; if either key is missing, getString
                            // throws and the menu list is never built.
                            wallet_balance = jsonObject.getString("wallet_balance");
                            redeem_limit =  jsonObject.getString("redeem_limit");

                            initRecycler(jsonObject.getJSONArray("data"),jsonObject.getString("imageurl"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
