/*
 * Loads the ticket list once in onCreate and only then builds the RecyclerView, so the list stays
 * empty if the request fails or the user id can't be read. The adapter receives the raw data array
 * and this activity. onActivityResult is the only other entry point, and it reacts only when
 * request and result codes are both 101.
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
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.useradapter.ViewSupportTicketsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * The signed-in user's support tickets (getsupportticket). A row opens its replies for request
 * 101; the replies' "add more" (result 101) closes this list back to the Support form.
 */
public class ViewAllSupportTicketsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_support_tickets);
        customizActionBar();
        // Runs after the action bar is set up; the list view itself is configured only when the
        // answer arrives.
        getSupportTickets();
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("Support Tickets");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getSupportTickets() {
        try {
            Map<String, String> map = new HashMap<>();
            // The user id comes from the stored login record; if that is missing or not JSON, the
            // outer catch skips the request entirely and no message is shown.
            map.put("user_id", new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail")).getString("id"));
            new ServerHandler().sendToServer(this, "getsupportticket", map, 0, new CallBack() {
                @Override
                public void getRespone(String response, ArrayList<Object> list) {
                    // On "error" nothing is shown and the list stays empty.
                    if (!response.equals("error")) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // status is compared as text, so false in any case means no tickets; a
                            // missing status throws and is caught below.
                            if (("" + jobj.get("status")).equalsIgnoreCase("false")) {
                                new Showtoast().showToast(ViewAllSupportTicketsActivity.this, "No tickets found");
                            } else {
                                RecyclerView recycler = (RecyclerView) findViewById(R.id.supportticketsrecycler);
                                // Layout manager and animator are set on each successful load, and
                                // there is one load per onCreate.
                                recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                // The adapter gets this activity rather than the application
                                // context; a missing data array throws before any adapter is set.
                                recycler.setAdapter(new ViewSupportTicketsAdapter(jobj.getJSONArray("data"), ViewAllSupportTicketsActivity.this));
                            }
                        } catch (Exception e) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 101; any other result, including the cancel code 0 from pressing
        // back, leaves the list open.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
    }
}
