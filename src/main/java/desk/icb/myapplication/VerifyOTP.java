/*
 * Fetches the server's current code as soon as the screen opens and again on each resend tap,
 * keeping it in serverOtp. The verify tap compares the typed text with that value on the device;
 * nothing is sent to the server for the check. A match stores the registration data passed in and
 * launches the dashboard chosen by the type extra in a cleared task. Until the first resend_otp
 * answer arrives, every attempt is reported as invalid.
 */
package desk.icb.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * OTP check after registration (extras type, mob_no, user_id, data). The code is fetched with
 * resend_otp; the right one saves "data" as login_detail and opens the dashboard of the type in a
 * new task, which closes the sign-up screens.
 */
public class VerifyOTP extends AppCompatActivity {
    private Showtoast showtoast;
    /**
     * Last code received from resend_otp; null until the first answer and overwritten by each
     * later one, so only the newest code matches.
     */
    private String serverOtp;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        customizActionBar();
        showtoast = new Showtoast();
        ((TextView) findViewById(R.id.otpsentto)).setText("Enter the OTP sent to " + getIntent().getStringExtra("mob_no"));
        final EditText otptext = (EditText) findViewById(R.id.otptext);
        resendOTP();
        findViewById(R.id.verifyotp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive equality, so typed spaces make it fail; the null check
                // keeps taps made before the first answer from matching.
                if (serverOtp != null && serverOtp.equals(otptext.getText().toString())) {
                    // The data extra is stored as login_detail before the dashboard starts, so it
                    // is already saved when that screen opens.
                    new SaveImpPrefrences().savePrefrencesData(VerifyOTP.this, getIntent().getStringExtra("data"), "login_detail");
                    // Only a type equal to user in any case opens MainDashBoard; any other value,
                    // including a missing extra, opens MerchantDashboard.
                    Intent dashboard = new Intent(VerifyOTP.this, "user".equalsIgnoreCase(getIntent().getStringExtra("type")) ? MainDashBoard.class : MerchantDashboard.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                    // included, so back from the dashboard cannot return here.
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dashboard);
                } else {
                    showtoast.showToast(VerifyOTP.this, "Invalid OTP");
                }
            }
        });
        findViewById(R.id.resendotp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend replaces the stored code only once its answer arrives.
                resendOTP();
            }
        });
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
        txt_user_name.setText("Verify OTP");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the server for the code it holds for user_id, as ReteriveSmsActivity does.
     */
    private void resendOTP() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getIntent().getStringExtra("user_id"));
        // Flag 0 shows the non-cancelable progress dialog while the code is fetched.
        new ServerHandler().sendToServer(this, "resend_otp", params, 0, new CallBack() {
            @Override
            public void getRespone(String data, ArrayList<Object> array) {
                // On "error" or an answer without otp, the previous code is kept.
                if (!data.equals("error")) {
                    try {
                        serverOtp = new JSONObject(data).getString("otp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
