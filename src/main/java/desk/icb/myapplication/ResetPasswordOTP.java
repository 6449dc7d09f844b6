/*
 * Collects the reset code and a new password, checks them locally, and posts them with the phone
 * number from the starting intent. Nothing is sent until both checks pass. resetPassword then
 * shows the server's message whatever the outcome and finishes only when the status is not the
 * text false. A transport failure, seen as "error", shows nothing and keeps the screen open.
 */
package desk.icb.myapplication;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * Second step of ForgotPassword (extra mob_no): the code and a new password go to resetpassword.
 * On success the server's message is shown and the screen closes, which closes ForgotPassword too.
 */
public class ResetPasswordOTP extends AppCompatActivity {
    /**
     * Created in onCreate before any click or server answer can use it.
     */
    private Showtoast showtoast;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_otp);
        customizActionBar();
        showtoast = new Showtoast();
        final EditText otptext = (EditText) findViewById(R.id.otptext);
        final EditText newpassword = (EditText) findViewById(R.id.newpassword);
        findViewById(R.id.resetpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, so an empty code is reported before a short password;
                // the password must be longer than 6 characters, so 6 is rejected and 7 is sent.
                if (otptext.getText().toString().length() == 0) {
                    showtoast.showToast(ResetPasswordOTP.this, "Enter OTP");
                } else if (newpassword.getText().length() <= 6) {
                    showtoast.showToast(ResetPasswordOTP.this, "Password must be greater than 6 digits");
                } else {
                    Map<String, String> map = new HashMap<>();
                    // Taken from the launching intent; if absent the value is null, which
                    // ServerHandler sends as an empty field.
                    map.put("mob_no", getIntent().getStringExtra("mob_no"));
                    // Concatenating with "" takes the field's current text as a String.
                    map.put("otp", "" + otptext.getText());
                    map.put("password", "" + newpassword.getText());
                    resetPassword(map);
                }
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
        txt_user_name.setText("Reset Password");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void resetPassword(Map<String, String> map) {
        // Flag 0 shows the non-cancelable progress dialog while the request runs.
        new ServerHandler().sendToServer(this, "resetpassword", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> list) {
                // The literal "error" marks a transport or HTTP failure; it is ignored, leaving
                // the form filled in for another try.
                if (!response.equals("error")) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        showtoast.showToast(ResetPasswordOTP.this, jobj.getString("message"));
                        // Status is turned into text and compared ignoring case, so true or 1
                        // closes the screen while false or FALSE keeps it open for a corrected
                        // code; a missing status throws after the message was already shown, and
                        // the screen stays.
                        if (!("" + jobj.get("status")).equalsIgnoreCase("false")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
