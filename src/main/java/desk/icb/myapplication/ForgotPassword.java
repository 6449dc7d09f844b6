/*
 * Starts password recovery from the value the user types. onCreate sets a custom action bar, hides
 * the keyboard and checks on each tap that the field is not empty. resendOTP then posts the value
 * under the key "mob_no" to the "forgot" endpoint. A true status opens ResetPasswordOTP with
 * request code 121 and passes the incoming "type" extra along, while a false status shows the
 * server's mob_no error. When ResetPasswordOTP returns, with any result code, this screen finishes
 * too.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class ForgotPassword extends AppCompatActivity {

    private Showtoast showtoast;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        customizActionBar();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showtoast = new Showtoast();

        // The field is final so the click listener below can read it.
        final EditText editEmail = (EditText) findViewById(R.id.editEmail);

        findViewById(R.id.btnreset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked. Whitespace or a malformed value is sent as typed and
                // left to the server to judge.
                if(editEmail.getText().toString().length() ==0)
                {
                    showtoast.showToast(ForgotPassword.this,"Enter Registered Email or Password");
                }
                else
                {
                    Map<String, String> params = new HashMap<String, String>();
                    // Concatenation turns the Editable into a String.
                    params.put("mob_no", editEmail.getText()+"");
                    resendOTP(params);
                }
            }
        });
    }

    /**
     * Sets up the shared custom bar titled "Forgot Password" with zero content insets; no logo
     * click handler is attached here.
     */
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
        txtView_user_name.setText("Forgot Password");

    }
    /**
     * params is final because the callback reads mob_no again to forward it to the OTP screen.
     */
    private void resendOTP(final Map<String,String> params){
        ServerHandler handler=new ServerHandler();
        handler.sendToServer(ForgotPassword.this, "forgot",params, 0,new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> warnings) {
                try {
                    // A non-JSON response, or one without "status", throws here and is reported as a
                    // technical issue.
                    JSONObject jsonObject=new JSONObject(response);

                    boolean status=jsonObject.getBoolean("status");
                    // getBoolean also accepts the strings "true" and "false", and any other status
                    // value throws into the catch. A false status without an "errors" object shows
                    // nothing.
                    if(status){
                        Intent resetIntent = new Intent(ForgotPassword.this, ResetPasswordOTP.class);
                        // type is copied from this screen's own launch intent, so it is null if
                        // the caller did not supply it.
                        resetIntent.putExtra("type",getIntent().getStringExtra("type"));
                        resetIntent.putExtra("mob_no",""+params.get("mob_no"));
                        startActivityForResult(resetIntent, 121);
                    }else if(jsonObject.has("errors")){
                        // The message is read from errors.mob_no. If that key is absent, getString
                        // throws into the technical-issue toast.
                        showtoast.showToast(ForgotPassword.this,jsonObject.getJSONObject("errors").getString("mob_no"));

                    }
                } catch (Exception e){
                    e.printStackTrace();
                    showtoast.showToast(ForgotPassword.this,"Some technical issue occured.");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request 121 finishes this activity whatever the result code, including when the OTP
            // screen is cancelled.
            case 121:finish();
                break;
        }
    }
}
