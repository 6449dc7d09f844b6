/*
 * Builds the merchant's menu screen, where each row starts another screen and several rows pass
 * extras such as type=merchant. onCreate wires every row, and customizActionBar swaps in a custom
 * action bar whose logo finishes the screen. The logout row goes through a confirmation dialog
 * that asks the server first and only then wipes local preferences. Both logout helpers are static
 * and take any Activity. Other screens can therefore reuse the same dialog and teardown, which
 * clears the "icb" preferences and restarts the app at SplashScreen in a fresh task.
 */
package desk.icb.myapplication.merchantpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.PrivacyPolicyFullDetail;
import desk.icb.myapplication.R;
import desk.icb.myapplication.ReferralActivity;
import desk.icb.myapplication.SplashScreen;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.admin.AdminMain;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // this activity inflates; it has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        customizActionBar();
        // The promo amount arrives as a ready-made string extra from the launching screen and is
        // shown unparsed after the currency symbol from R.string.Rs.
        String amnt = getIntent().getStringExtra("promo_amount");
        TextView amount = (TextView) findViewById(R.id.amount);
        amount.setText(getResources().getString(R.string.Rs)+amnt);

        // Each row below only starts another activity on top of this one and none of them finishes
        // the menu, so Back returns here.
        findViewById(R.id.linearnotifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type extra is set to merchant, the same role value the document rows further
                // down send.
                Intent send = new Intent(MenuActivity.this, GlobalNotification.class);
                send.putExtra("type","merchant");
                startActivity(send);
            }
        });
        findViewById(R.id.paycomminsion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(MenuActivity.this, AdminCommisionQr.class);
                startActivity(send);
            }
        });

        findViewById(R.id.addbankdetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(MenuActivity.this, BankDetailActivity.class);
                startActivity(send);
            }
        });

        View support_team = findViewById(R.id.support_team);
        support_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent d = new Intent(MenuActivity.this,Support.class);
                d.putExtra("help","help");
                startActivity(d);
            }
        });
        findViewById(R.id.linearcreditscore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent d = new Intent(MenuActivity.this,PayoutActivity.class);
                startActivity(d);
            }
        });
        findViewById(R.id.aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five document rows (about, contact, cancellation, terms, privacy) open
                // PrivacyPolicyFullDetail with type=merchant; only the menu key and the
                // detail_type label differ, e.g. menu=contactus with label Contact Us.
                Intent intent=new Intent(MenuActivity.this, PrivacyPolicyFullDetail.class);
                intent.putExtra("type","merchant");
                intent.putExtra("menu","aboutus");
                intent.putExtra("detail_type","About US");
                startActivity(intent);
            }
        });
        findViewById(R.id.contactus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this, PrivacyPolicyFullDetail.class);
                intent.putExtra("type","merchant");
                intent.putExtra("menu","contactus");
                intent.putExtra("detail_type","Contact Us");
                startActivity(intent);
            }
        });

        findViewById(R.id.cancellation_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this, PrivacyPolicyFullDetail.class);
                intent.putExtra("type","merchant");
                intent.putExtra("menu","cancellation");
                intent.putExtra("detail_type","Cancellation");
                startActivity(intent);
            }
        });
        findViewById(R.id.termsandcondition_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this, PrivacyPolicyFullDetail.class);
                intent.putExtra("type","merchant");
                intent.putExtra("menu","termsandconditions");
                intent.putExtra("detail_type","Term and Conditions");
                startActivity(intent);
            }
        });

        findViewById(R.id.privacyPilicy_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this, PrivacyPolicyFullDetail.class);
                intent.putExtra("type","merchant");
                intent.putExtra("menu","privacypolicy");
                intent.putExtra("detail_type","Privacy Policy");
                startActivity(intent);
            }
        });

        findViewById(R.id.llinearlogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout uses the shared static dialog with this activity as host, so a successful
                // logout clears the whole task, including this menu.
                doYouwanttologout(MenuActivity.this);
            }
        });

        findViewById(R.id.linearreceivetiffin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This row opens AdminMain from the admin package rather than a screen from this
               // merchant package.
               Intent intent=new Intent(MenuActivity.this, AdminMain.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this, ReferralActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the default action bar content with the shared customactionbar layout stretched to
     * full size, titles it Menu and makes its logo act as a back button by finishing this screen.
     */
    private void customizActionBar() {
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar,null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        // The custom view's parent is the Toolbar only after setCustomView has attached it;
        // zeroing its content insets removes the default start gap so the layout spans the full
        // width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // findViewById reaches the title and logo because the action bar's custom view is part of
        // this window's view hierarchy.
        TextView textView=(TextView)findViewById(R.id.txt_user_name);
        textView.setText("Menu");
        View imageView=findViewById(R.id.logo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Shows a full-screen logout confirmation over the given screen (this menu, or the user's home).
     * "Yes" sends a logout request and "no" only closes the dialog.
     */
    public static void doYouwanttologout(final Activity activity){
        final Dialog logoutDia =new Dialog(activity);
        logoutDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDia.setContentView(R.layout.logout_layout);
        // The dialog window starts from its current attributes and only width and height are
        // overridden to MATCH_PARENT, so it covers the whole screen.
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        Window window=logoutDia.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // The translucent background supplies the shading, so the usual dim behind the dialog is
        // set to zero to avoid darkening twice.
        logoutDia.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
        logoutDia.getWindow().setDimAmount(0);
        logoutDia.show();
        // Views are looked up on the dialog, not the activity, because the title and buttons live
        // in logout_layout.
        TextView tv_title=(TextView)logoutDia.findViewById(R.id.logoutMaintitle);
        tv_title.setText("Logout");
        logoutDia.findViewById(R.id.logoutyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The stored login_detail preference is parsed as JSON to get the user id. If
                    // it cannot be parsed or lacks id, the exception is caught below before
                    // dismiss runs, so the dialog stays open and no request is sent.
                    JSONObject jsonObject=new JSONObject(new SaveImpPrefrences().reterivePrefrence(activity, "login_detail").toString());
                   Map<String, String> map = new HashMap<>();
                   map.put("user_id", jsonObject.getString("id"));
                   // The dialog closes before the request is sent, so a rejected logout leaves the
                   // user on this screen.
                   logoutDia.dismiss();
                    // Only a status equal to true, in any case, leads to local logout. Any other
                    // status, or a reply that is not JSON, shows the same toast and keeps the
                    // stored session.
                    new ServerHandler().sendToServer(activity, "logout", map, 0, new CallBack() {
                        @Override
                        public void getRespone(String respMsg, ArrayList<Object> dataArray) {
                         try{
                             JSONObject jsonObject=new JSONObject(respMsg);
                             if(jsonObject.getString("status").equalsIgnoreCase("true"))
                                 calltologout(activity);
                             else
                                 new Showtoast().showToast(activity,"Some technical issue occured.");
                         }catch (Exception e)
                         {
                             e.printStackTrace();
                             new Showtoast().showToast(activity,"Some technical issue occured.");
                         }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        logoutDia.findViewById(R.id.logoutno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDia.dismiss();
            }
        });
    }

    /**
     * Clears every key in the icb preferences file, then starts SplashScreen as a new task with
     * the old task cleared, so Back cannot return to logged-in screens.
     */
    private static void calltologout(Activity activity) {

        SharedPreferences.Editor preferences = activity.getSharedPreferences("icb", MODE_PRIVATE).edit();
        preferences.clear();
        preferences.commit();
        preferences.apply();
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // finishAffinity finishes the activity and the ones below it with the same affinity.
        activity.finishAffinity();
    }
}
