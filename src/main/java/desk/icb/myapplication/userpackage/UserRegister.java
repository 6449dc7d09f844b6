/*
 * Collects sign-up details for either an ordinary user or a merchant, checks them in a fixed
 * order, and posts them to the server's "signup" action through ServerHandler. The profile switch
 * writes loginType and the terms checkbox writes isselected. Both fields are read only when the
 * next button is pressed, so their latest state decides the request. A reply whose status is
 * "false" shows one server error for mob_no or email, or else the message. Any other status opens
 * VerifyOTP with the account type, phone number, id and the whole userdata object.
 */
package desk.icb.myapplication.userpackage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.VerifyOTP;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;
import validation.Validation;

public class UserRegister extends AppCompatActivity {
    private Showtoast showtoast;
    private Validation vd;
    /**
     * Mirrors the terms checkbox. It starts false, so registration is refused until the box is
     * ticked on this screen instance.
     */
    private boolean isselected = false;
    /**
     * Sent as "type" to signup and passed on to VerifyOTP. Only "user" or "merchant" are ever
     * assigned, and "user" holds until the switch reports a change.
     */
    private String loginType = "user";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // Runs after setContentView so the support action bar and its custom view can be set up
        // before the form listeners.
        customizActionBar();
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showtoast = new Showtoast();
        vd = new Validation(this);
        // Installs the checkbox listener that drives isselected, so the next button sees the box
        // state from the first tap on.
        aggreTotermsandConditions();

        findViewById(R.id.textPasswordeye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field and icon are looked up on every tap and handed to the Validation
                // helper together.
                vd.passwordHideShow((EditText) findViewById(R.id.textPassword), (ImageView) findViewById(R.id.textPasswordeye));
            }
        });
        Switch switch_profile = (Switch) findViewById(R.id.switch_profile);
        TextView logintypeTxt = (TextView) findViewById(R.id.logintypeTxt);

        // Fires only on a change. The label text and colour follow the same branch as loginType,
        // so they always agree with the type that will be sent.
        switch_profile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("inside on move--" + isChecked);
                if (isChecked) {
                    loginType = "merchant";
                    logintypeTxt.setText("Merchant Registration");
                    logintypeTxt.setTextColor(getResources().getColor(R.color.colorred));

                } else {
                    loginType = "user";
                    logintypeTxt.setText("User Registration");
                    logintypeTxt.setTextColor(getResources().getColor(R.color.newGreencolor));

                }
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText textFname = (EditText) findViewById(R.id.textFname);
                EditText textPhone = (EditText) findViewById(R.id.textPhone);
                EditText textEmail = (EditText) findViewById(R.id.textEmail);
                EditText textPassword = (EditText) findViewById(R.id.textPassword);
                EditText textReferral = (EditText) findViewById(R.id.textReferral);

                // Checks stop at the first failure, so each tap shows one toast. The order is:
                // name empty, phone empty, phone of 9 or fewer characters (9 fails, 10 passes),
                // password of 6 or fewer characters (6 fails, 7 passes).
                if (textFname.getText().toString().length() == 0) {
                    showtoast.showToast(UserRegister.this, "Enter Name");
                } else if (textPhone.getText().toString().length() == 0) {
                    showtoast.showToast(UserRegister.this, "Enter Phone number");
                } else if (textPhone.getText().toString().length() <= 9) {
                    showtoast.showToast(UserRegister.this, "Enter Valid Phone Number");
                } else if (textPassword.getText().length() <= 6) {
                    showtoast.showToast(UserRegister.this, "Password must be greater than 6 digits");
                } else {
                    // The terms check comes after the field checks. A user with valid fields but
                    // an unticked box sees only the terms toast.
                    if (isselected) {
                        Map<String, String> registerUser = new HashMap<>();
                        registerUser.put("type", loginType);
                        // Prefixing "" turns each Editable into a String, so an empty field is
                        // sent as an empty string.
                        registerUser.put("name", "" + textFname.getText());
                        registerUser.put("mob_no", "" + textPhone.getText());
                        registerUser.put("email", "" + textEmail.getText());
                        registerUser.put("invite_code", "" + textReferral.getText());
                        registerUser.put("password", "" + textPassword.getText());
                        register(registerUser);
                    } else {
                        showtoast.showToast(UserRegister.this, "Please accept Terms,conditions and privacy policy");
                    }
                }
            }
        });


    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Hides the icon and title so only the inflated custom layout shows in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The custom view's parent is the Toolbar only after setCustomView has attached it.
        // Zeroing its content insets lets the layout span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("New User Registration");

        // The logo in the custom bar acts as a back button that simply closes this screen.
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void register(Map<String, String> registerUser) {
        // Sends the map to the "signup" action. The callback receives the reply text and decides
        // between showing an error and moving on to OTP verification.
        new ServerHandler().sendToServer(this, "signup", registerUser, 0,
                new CallBack() {
                    @Override
                    public void getRespone(String responce, ArrayList<Object> list) {

                        // A reply of the literal "error" ends here without any toast.
                        if (responce.equals("error")) {
                        } else {
                            try {
                                JSONObject jobj = new JSONObject(responce);
                                // Prefixing "" accepts either a JSON boolean or a string status.
                                // equalsIgnoreCase then matches false, "False" or "FALSE" alike.
                                String status = "" + jobj.get("status");
                                if (status.equalsIgnoreCase("false")) {
                                    System.out.println("user login data====" + jobj);
                                    if(jobj.has("errors")){
                                        JSONObject error = jobj.getJSONObject("errors");
                                        // mob_no is checked before email, so only one error is
                                        // shown. If errors has neither key, nothing is shown.
                                        if (error.has("mob_no")) {
                                            showtoast.showToast(UserRegister.this, error.getString("mob_no"));
                                        } else if (error.has("email")) {
                                            showtoast.showToast(UserRegister.this, error.getString("email"));
                                        }
                                    }else{
                                        showtoast.showToast(UserRegister.this, jobj.getString("message"));
                                    }

                                } else {
                                    // On success, userdata must hold mob_no and id. A missing key
                                    // throws JSONException, which the catch below swallows, so no
                                    // screen opens.
                                    JSONObject userdata = jobj.getJSONObject("userdata");
                                    Intent verotp = new Intent(UserRegister.this, VerifyOTP.class);
                                    verotp.putExtra("type", loginType);
                                    verotp.putExtra("mob_no", userdata.getString("mob_no"));
                                    verotp.putExtra("user_id", userdata.getString("id"));
                                    // The whole userdata object travels as JSON text for the next
                                    // screen to parse.
                                    verotp.putExtra("data", "" + userdata);
                                    startActivity(verotp);
                                }
                            } catch (Exception e) {
                                // Any parse failure is only printed, and the user stays on the
                                // form.
                                e.printStackTrace();
                            }
                        }

                    }

                });
    }

    private void aggreTotermsandConditions() {
        TextView termsandcondition = (TextView) findViewById(R.id.termsandcondition);

        CheckBox clicktoaggree = (CheckBox) findViewById(R.id.clicktoaggree);
        // A click listener reads isChecked after the toggle, so isselected matches the box after
        // each tap.
        clicktoaggree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clicktoaggree.isChecked()) {
                    isselected = true;
                } else {
                    isselected = false;
                }
            }
        });

        termsandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page in whatever app handles ACTION_VIEW for that address.
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/privacy.html"));
                startActivity(web);
            }
        });
    }

}
