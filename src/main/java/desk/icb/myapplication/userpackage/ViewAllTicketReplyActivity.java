/*
 * Shows the reply thread of one support ticket whose id and title arrive as intent extras.
 * onCreate sets up the action bar and then asks the server's "ticketthread" action for the thread.
 * When the status is not "false", the returned "data" array is handed to TicketReplyAdapter in a
 * vertical list; otherwise the server's msg is toasted. The add-more button returns result code
 * 101 to the caller and closes, and it is hidden when the intent carries "isnoti".
 */
package desk.icb.myapplication.userpackage;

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

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.useradapter.TicketReplyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import validation.Showtoast;

public class ViewAllTicketReplyActivity extends AppCompatActivity {
    Showtoast showtoast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_ticket_reply);
        customActionBar();
        // Must be set before getTicketThread, because the reply callback uses it for the failure
        // toast.
        showtoast = new Showtoast();
        getTicketThread();
        String ticket_title = getIntent().getStringExtra("ticket_title");
        TextView ticketTitle = (TextView) findViewById(R.id.ticketTitle);
        ticketTitle.setText(ticket_title);
        // Only the presence of the extra matters; its value is never read.
        if(getIntent().hasExtra("isnoti")){
            findViewById(R.id.addmoreticket).setVisibility(View.GONE);
        }
        findViewById(R.id.addmoreticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The caller tells this outcome apart by the code 101 alone, since the returned
                // intent carries no extras.
                setResult(101, returnIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both finish and the default back handling end the activity, so back returns without a
        // result code.
        finish();
        super.onBackPressed();
    }

    private void customActionBar() {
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
        // The bar title shows the ticket id taken from the same extra that is sent to the server.
        txt_user_name.setText("Ticket Id:-" + getIntent().getStringExtra("ticket_id"));

        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a new adapter and layout manager from the whole array each time it is called,
     * replacing any earlier list.
     */
    private void initRecycler(JSONArray ticketdetail) {
        RecyclerView reysupport = (RecyclerView) findViewById(R.id.viewallsupportticketrecycler);
        try {
            TicketReplyAdapter supportTicketAdapter = new TicketReplyAdapter(ticketdetail, this);
            reysupport.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            reysupport.setItemAnimator(new DefaultItemAnimator());
            reysupport.setAdapter(supportTicketAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTicketThread() {
        try {
            Map<String, String> supportTickets = new HashMap<>();
            supportTickets.put("ticket_id", getIntent().getStringExtra("ticket_id"));
            // The callback gets the reply text. Only a non-false status fills the list, so on
            // failure the list stays empty.
            new ServerHandler().sendToServer(this, "ticketthread", supportTickets, 0, new CallBack() {
                @Override
                public void getRespone(String responce, ArrayList<Object> list) {
                    // The literal "error" reply is ignored, with no toast and no list.
                    if (responce.equals("error")) {

                    } else {
                        try {
                            JSONObject jobj = new JSONObject(responce);
                            // Prefixing "" lets a boolean or string status be compared as text;
                            // equalsIgnoreCase also accepts "False".
                            String status = "" + jobj.get("status");
                            if (status.equalsIgnoreCase("false")) {
                                // A failed reply is expected to carry "msg". If it is missing, the
                                // JSONException is caught below and no toast appears.
                                showtoast.showToast(ViewAllTicketReplyActivity.this, jobj.getString("msg"));
                            } else {
                                JSONArray ticketdetail = jobj.getJSONArray("data");
                                initRecycler(ticketdetail);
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
}
