/*
 * Collects a new merchant's name, phone, email and password, checks them locally, and posts them
 * to the server's signup action with type merchant and an empty invite code. Submitting requires
 * the terms box to be ticked, which the checkbox listener tracks in ischecked; ticking it also
 * opens the policy page in a browser. On a successful reply the screen hands the returned mobile
 * number, user id and full user JSON to VerifyOTP. On a rejected one it shows the server's field
 * error or general message.
 */
package desk.icb.myapplication.merchantpackage;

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
import android.widget.EditText;
import android.widget.ImageView;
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

public class MerchantRegister extends AppCompatActivity {

    private Validation vd;
    private Showtoast showtoast;
    /**
     * Set only by the checkbox click listener; it stays false until the user ticks the box.
     */
    private boolean ischecked=false;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_register);
        customizActionBar();
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showtoast=new Showtoast();
        // Validation takes this activity as context and supplies both the email check and the
        // password show/hide toggle used here.
        vd =new Validation(this);
        aggreTotermsandConditions();
        findViewById(R.id.textPasswordeye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The eye icon toggles masking of the password field through Validation.
                vd.passwordHideShow((EditText)findViewById(R.id.textPassword),(ImageView)findViewById(R.id.textPasswordeye));
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText name = (EditText) findViewById(R.id.textFname);
                final EditText phone = (EditText) findViewById(R.id.textPhone);
                final EditText email = (EditText) findViewById(R.id.textEmail);
                final EditText textPassword = (EditText) findViewById(R.id.textPassword);
                // Checks run in a fixed order and only the first failing one is reported; the
                // terms check comes last, so its toast only appears once all fields pass.
                if(name.getText().toString().length()==0)
                    showtoast.showToast(MerchantRegister.this,"Enter Name");
                else if(phone.getText().toString().length()==0)
                    showtoast.showToast(MerchantRegister.this,"Enter Phone number");
                else if(phone.getText().toString().length()<=9)
                    showtoast.showToast(MerchantRegister.this,"Enter Valid Phone Number");
                else if(!vd.checkEmail(email))
                    showtoast.showToast(MerchantRegister.this,"Enter Valid Email Address");
                else if(textPassword.getText().length()==0)
                    showtoast.showToast(MerchantRegister.this,"Enter Password");
                else if(textPassword.getText().length()<=6)
                    showtoast.showToast(MerchantRegister.this,"Password must be greater than 6 digits");
                else if(ischecked)
                {
                    // Values are sent exactly as typed, without trimming.
                    Map<String,String> map=new HashMap<>();
                    map.put("type","merchant");
                    map.put("name",""+name.getText());
                    map.put("mob_no",""+phone.getText());
                    map.put("email",""+email.getText());
                    map.put("invite_code","");
                    map.put("password",""+textPassword.getText());
                    register(map);
                }else
                    showtoast.showToast(MerchantRegister.this,"Please accept Terms,conditions and privacy policy");
            }
        });
    }
    private void customizActionBar() {
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar,null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView=(TextView)findViewById(R.id.txt_user_name);
        textView.setText("Merchant Registration");
        ImageView imageView=(ImageView)findViewById(R.id.logo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void register(Map<String,String> map) {
        new ServerHandler().sendToServer(this,"signup",map,0,new CallBack() {
            @Override
            public void getRespone(String respMsg, ArrayList<Object> dataArray) {
                // A literal error reply, or one that fails to parse, produces no feedback on
                // screen.
                if(!respMsg.equals("error")) {
                    try {
                        JSONObject jsonObject=new JSONObject(respMsg);
                        if((""+jsonObject.get("status")).equalsIgnoreCase("false"))
                        {
                            // Field errors take priority over message and only one is shown,
                            // mob_no before email; an errors object with neither key shows
                            // nothing.
                            if(jsonObject.has("errors"))
                            {
                                JSONObject errors=jsonObject.getJSONObject("errors");
                                if(errors.has("mob_no"))
                                    showtoast.showToast(MerchantRegister.this,errors.getString("mob_no"));
                                else if(errors.has("email"))
                                    showtoast.showToast(MerchantRegister.this,errors.getString("email"));

                            }else{
                                showtoast.showToast(MerchantRegister.this,jsonObject.getString("message"));
                            }
                        }
                        else
                        {
                            // On success the next screen gets the mobile number and id from
                            // userdata, not from the typed fields, plus the whole userdata object
                            // as text under data. This screen stays on the back stack.
                            JSONObject userdata=jsonObject.getJSONObject("userdata");
                            Intent intent=new Intent(MerchantRegister.this,VerifyOTP.class);
                            intent.putExtra("type","merchant");
                            intent.putExtra("mob_no",userdata.getString("mob_no"));
                            intent.putExtra("user_id",userdata.getString("id"));
                            intent.putExtra("data",""+userdata);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void aggreTotermsandConditions() {
        final CheckBox clicktoagree=(CheckBox)findViewById(R.id.clicktoaggree);
        clicktoagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isChecked is read after the click has toggled the box, so it reflects the new
                // state. Each tick opens the policy page again, while unticking only clears the
                // flag.
                if(clicktoagree.isChecked())
                {
                    ischecked=true;
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy.html"));
                    startActivity(intent);
                }else
                    ischecked=false;
            }
        });

    }
}
