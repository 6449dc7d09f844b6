/*
 * Fetches the signed-in merchant's payout records and shows them in a vertical list. onCreate sets
 * up the RecyclerView's layout manager first. getPayouts then reads the merchant id from the
 * stored login JSON and posts payoutlist, and the callback attaches a new MerchantEarningAdapter
 * over the reply's data array. Nothing is requested when the login record cannot be parsed, and
 * the list then stays empty.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantadapter.MerchantEarningAdapter;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * Lists the signed-in merchant's payouts ("payoutlist") with MerchantEarningAdapter.
 */
public class PayoutActivity extends AppCompatActivity {
    private RecyclerView payoutRecycler;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        customizActionBar();
        payoutRecycler = (RecyclerView) findViewById(R.id.payoutRecycler);
        // A RecyclerView without a layout manager lays out no rows, so this is set before the
        // adapter arrives in the callback.
        payoutRecycler.setLayoutManager(new LinearLayoutManager(this));
        getPayouts();
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView = (TextView) findViewById(R.id.txt_user_name);
        textView.setText("Payouts");
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getPayouts() {
        Map<String, String> map = new HashMap<>();
        try {
            // An unset login_detail preference reads as "0", which is not a JSON object, so
            // parsing throws and the method returns before any request.
            JSONObject login = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail"));
            map.put("merchant_id", login.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new ServerHandler().sendToServer(this, "payoutlist", map, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Status is matched as text, so a JSON false or the strings "false" and
                    // "False" show the server's message instead of a list.
                    String status = "" + object.get("status");
                    if (status.equals("false") || status.equals("False")) {
                        new Showtoast().showToast(PayoutActivity.this, "" + object.get("message"));
                    } else {
                        // A reply without a data array throws here and is only logged, leaving the
                        // list empty with no toast.
                        payoutRecycler.setAdapter(new MerchantEarningAdapter(object.getJSONArray("data"), PayoutActivity.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
