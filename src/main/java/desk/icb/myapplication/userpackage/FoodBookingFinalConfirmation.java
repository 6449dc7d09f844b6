/*
 * Shows a summary of the order passed from the menu screen, optionally applies a points deduction,
 * and books the order with "bookTiffin". onCreate builds one request map from the intent extras
 * and shares it between the redeem and confirm buttons, so a redeem made earlier changes what
 * confirm later sends. The item line is rebuilt from the itemsarray JSON text. On a true status,
 * bookOrdernow opens BookingDetailsActivity as a fresh task with type "user"; otherwise it shows
 * the server's msg.
 */
package desk.icb.myapplication.userpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class FoodBookingFinalConfirmation extends AppCompatActivity{
    /**
     * Filled from the intent; it is both shown in the points message and sent as the "discount"
     * parameter.
     */
    private String redeem_limit = "0";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_booking_final_confirmation);
        final TextView itemsname = (TextView) findViewById(R.id.itemsname);
        final TextView totalamount = (TextView) findViewById(R.id.totalamount);
        final TextView orderfor = (TextView) findViewById(R.id.orderfor);
        String wallet_balance = getIntent().getStringExtra("wallet_balance");
        redeem_limit = getIntent().getStringExtra("redeem_limit");
        String address = getIntent().getStringExtra("address");
        String homeaddress = getIntent().getStringExtra("homeaddress");
        final String ordertype = getIntent().getStringExtra("ordertype");
        final String total = getIntent().getStringExtra("total");
         final TextView totalpromopoints = (TextView) findViewById(R.id.totalpromopoints);
        totalpromopoints.setText(Html.fromHtml("You have total <font color='#7BAACB'><b>"+wallet_balance+"</b></font> I Care You Points, You can Redeem max  <font color='#7BAACB'><b>"+redeem_limit+"</b></font> points on this booking"));
        // On API 24 and above the text is set again with Html.FROM_HTML_MODE_COMPACT, the form
        // that takes flags; older versions keep the one-argument call above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            totalpromopoints.setText(Html.fromHtml("You have total <font color='#7BAACB'><b>"+wallet_balance+"</b></font> I Care You Points, You can Redeem max  <font color='#7BAACB'><b>"+redeem_limit+"</b></font> points on this booking",Html.FROM_HTML_MODE_COMPACT));
        }
        final TextView redeemNow = (TextView) findViewById(R.id.redeemNow);
        final TextView confirmbooking = (TextView) findViewById(R.id.confirmbooking);
        try{
            // Final so both click listeners share this one map; changes made by redeem are visible
            // to confirm.
            final Map<String, String> map = new HashMap<>();
            map.put("tiffin_id",getIntent().getStringExtra("tiffin_id"));
            map.put("kitchen_id",getIntent().getStringExtra("kitchen_id"));
            map.put("user_id",getIntent().getStringExtra("user_id"));
            map.put("address",address);
            map.put("homeaddress",homeaddress);
            map.put("ordertype",ordertype);
            map.put("lat",getIntent().getStringExtra("lat"));
            map.put("lng",getIntent().getStringExtra("lng"));
            final String itemsarray = getIntent().getStringExtra("itemsarray");
            map.put("itemsarray",itemsarray);
            map.put("total",total);
            // discount_amount starts at "0", while discount always carries redeem_limit, whether
            // or not the user redeems.
            map.put("discount_amount", "0");
            map.put("discount", redeem_limit);

            redeemNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These parse at click time, outside the surrounding try, so total,
                    // wallet_balance and redeem_limit must be numeric text.
                    double amount = Double.parseDouble(total);
                    double walletamount = Double.parseDouble(wallet_balance);
                    double reduceamount = Double.parseDouble(redeem_limit);
                    // Example: total 200, wallet 80, limit 50; since 80 >= 50, the displayed total
                    // becomes 150.0 and discount_amount is set to "150.0", the amount after the
                    // deduction.
                    if(walletamount >= reduceamount){
                        amount = amount - reduceamount;
                        totalamount.setText("Total amount : "+getResources().getString(R.string.Rs)+amount);
                        map.put("discount_amount", ""+amount);
                        redeemNow.setText("Applied");
                        // Turning off clicks stops a second tap from deducting the limit again.
                        redeemNow.setClickable(false);
                        redeemNow.setTextColor(Color.parseColor("#BF3A2C"));
                    }else{
                        new Showtoast().showToast(FoodBookingFinalConfirmation.this,"Sorry,Not enough I Care You points");
                    }
                }
            });

            confirmbooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookOrdernow(map);
                }
            });
            // If itemsarray is not valid JSON, the catch skips the item line, total, order type
            // and action bar setup.
            JSONArray jsonArray = new JSONArray(itemsarray);
            String itemname = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each item is put in front of the text built so far, with a trailing comma:
                    // [{2,Roti},{1,Dal}] gives "1.Dal,2.Roti,", and the substring below trims it
                    // to "1.Dal,2.Roti". With no items, lastIndexOf returns -1 and substring
                    // throws, so the lines after it are skipped.
                    itemname = jsonObject.getString("quantity")+"."+jsonObject.getString("itemname")+","+itemname;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // drop the trailing comma
            itemsname.setText(itemname.substring(0,itemname.lastIndexOf(",")));
            totalamount.setText("Total amount : "+getResources().getString(R.string.Rs)+total);
            orderfor.setText(ordertype);
            // Runs inside the try, so any earlier failure leaves the default action bar in place.
            customizActionBar();
        }catch (Exception e){
            e.printStackTrace();
        }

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
        user_name.setText("Book an Order");
        ImageView backbtn = (ImageView) findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodBookingFinalConfirmation.this.finish();
            }
        });
    }

    /**
     * book the order on the server
     * @param map
     */
    private void bookOrdernow(final Map<String, String> map) {
        // A response equal to "error" is ignored with no message, so the user stays on this
        // screen.
        new ServerHandler().sendToServer(FoodBookingFinalConfirmation.this, "bookTiffin", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> data) {
                if (!response.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            Intent intent = new Intent(FoodBookingFinalConfirmation.this, BookingDetailsActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the earlier booking screens, so
                            // Back from the history screen does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("type", "user");
                            startActivity(intent);
                        }  else {
                            new Showtoast().showToast(FoodBookingFinalConfirmation.this, jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing failure, including a missing status or msg key, shows this
                        // general message instead of the server's.
                        new Showtoast().showToast(FoodBookingFinalConfirmation.this, "Some technical issue occured.");
                    }
                }
            }
        });
    }
}
