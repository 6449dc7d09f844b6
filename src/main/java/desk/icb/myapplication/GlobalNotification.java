/*
 * Shows the news and offers list for one audience. The audience comes from the launching intent's
 * "type" extra and is sent as "send_to" to the "getNotification" endpoint. onCreate sets up a
 * custom action bar, starts the request, and then binds a GlobalNotificationsAdapter to the list
 * that getNotificationData has just created. The callback appends one GlobalNotificationBean for
 * each entry in "data" to that shared list and calls notifyDataSetChanged. The adapter and the
 * callback must therefore hold the same list instance.
 */
package desk.icb.myapplication;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.useradapter.GlobalNotificationBean;
import desk.icb.myapplication.useradapter.GlobalNotificationsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class GlobalNotification extends AppCompatActivity{
    private Showtoast showtoast;
    private RecyclerView notificationRecycler;
    private GlobalNotificationsAdapter notificationsAdapter;
    /**
     * Created in getNotificationData and handed to the adapter. Swapping in a new list after the
     * adapter exists would stop new entries from showing.
     */
    private List<GlobalNotificationBean> notifcationList;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_notification);
        customizActionBar();
        notificationRecycler=(RecyclerView)findViewById(R.id.notificationRecycler);
        showtoast = new Showtoast();
        // This call must come before the adapter is built, because it is the call that creates
        // notifcationList; otherwise the adapter would receive null.
        getNotificationData();
        notificationsAdapter=new GlobalNotificationsAdapter(notifcationList);
        notificationRecycler.setAdapter(notificationsAdapter);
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
        txtView_user_name.setText("News/Offers");
        ImageView logo_image = ((ImageView) findViewById(R.id.logo));
        logo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void getNotificationData() {
        notifcationList=new ArrayList<GlobalNotificationBean>();
        Map<String, String> params = new HashMap<String, String>();
        // The audience is taken from the launching intent, so this screen does not choose it.
        params.put("send_to", getIntent().getStringExtra("type"));
        ServerHandler handler=new ServerHandler();
        handler.sendToServer(this, "getNotification", params, 0,new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> warnings) {
                try {
                    JSONObject jsonResponse=new JSONObject(response);
                    // status is read as text, so a boolean false and the strings "false" and
                    // "False" all take the message branch. Any other value goes to the data
                    // branch, and a missing key throws into the technical-issue toast.
                    String status=""+jsonResponse.get("status");
                    if(status.equals("false")||status.equals("False")){
                        showtoast.showToast(GlobalNotification.this,""+jsonResponse.get("message"));
                    }else{
                        JSONArray jsonArray=jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GlobalNotificationBean globalNotificationBean=new GlobalNotificationBean();
                            // Each entry needs "created" and "description" strings. A missing one
                            // stops the loop and shows the technical-issue toast.
                            globalNotificationBean.setDateTime(jsonArray.getJSONObject(i).getString("created"));
                            globalNotificationBean.setMessage(jsonArray.getJSONObject(i).getString("description"));
                            // Every notification gets the fixed validity text "Tomorrow" rather
                            // than a value from the server.
                            globalNotificationBean.setOfferValidTill("Tomorrow");
                            notifcationList.add(globalNotificationBean);
                        }
                        // The adapter is notified once, after all entries are appended, so the
                        // list redraws in one pass.
                        notificationsAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showtoast.showToast(GlobalNotification.this,"Some technical issue occured.");
                }
            }
        });
    }
}
