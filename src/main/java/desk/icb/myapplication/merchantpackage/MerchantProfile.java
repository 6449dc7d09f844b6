/*
 * Shows the merchant's profile hub: three rows open the personal, professional and document-upload
 * screens, and a label shows whether the profile is pending or approved. The user id is read once
 * in onCreate from the login_detail preference. onResume then fetches the profile from the server
 * each time the screen comes to the front. That reply fills email and education, which gate the
 * steps in order: the professional step needs email and uploads need education. It also copies the
 * profile JSON and image URL into the three pre-built intents as extras.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class MerchantProfile extends AppCompatActivity {
    TextView personaldetails;
    TextView professionaldetails;
    TextView uploaddocuments;
    private TextView profilestatus;
    /**
     * Built once in onCreate and reused; each profile reply overwrites their data and imgurl
     * extras, so a row opened before the first reply carries no extras.
     */
    private Intent professionIntent,personalintent,uploaddocintent;
    /**
     * user_id stays 0 if login_detail cannot be read. email and education start empty, which keeps
     * the later steps locked until a profile with those values arrives.
     */
    private String user_id="0",email="",education="";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_profile);
        customizActionBar();
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        personaldetails=(TextView)findViewById(R.id.personaldetails);
        professionaldetails=(TextView)findViewById(R.id.professionaldetails);
        uploaddocuments=(TextView)findViewById(R.id.uploaddocuments);
        profilestatus=(TextView)findViewById(R.id.profilestatus);
        professionIntent=new Intent(MerchantProfile.this,ProfessionalDetails.class);
        personalintent=new Intent(MerchantProfile.this,PersonalDetails.class);
        uploaddocintent=new Intent(MerchantProfile.this,UploadDocuments.class);
        try {
            SaveImpPrefrences prefrences= new SaveImpPrefrences();
            // Concatenating with an empty string turns the stored value into text before JSON
            // parsing; if parsing fails, user_id stays 0 and the screen still loads.
            JSONObject jsonObject=new JSONObject(""+prefrences.reterivePrefrence(MerchantProfile.this,"login_detail"));
            user_id=jsonObject.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        personaldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 startActivity(personalintent);
            }
        });
        professionaldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps are enforced in order: an empty email, as before any profile has loaded,
                // means the personal details are not done yet.
                if(email.length()==0)
                {
                    new Showtoast().showToast(MerchantProfile.this,"Complete your personal detail first.");
                }else{
                    startActivity(professionIntent);
                }
            }
        });
        uploaddocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(education.length()==0)
                {
                    new Showtoast().showToast(MerchantProfile.this,"Complete your professional detail first.");
                }else {
                    startActivity(uploaddocintent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, including the first one after onCreate, picks up changes
        // saved on the detail screens, so the gates and status label are current on return.
        getProfileData();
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
        textView.setText("Profile");
        View imageView=findViewById(R.id.logo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
    }
    private void getProfileData() {
        Map<String,String> map=new HashMap<>();
        map.put("user_id",user_id);
        map.put("type","merchant");
        new ServerHandler().sendToServer(this,"get_profiledata",map,0,new CallBack() {
            @Override
            public void getRespone(String respMsg, ArrayList<Object> dataArray) {
                // A literal error reply is dropped silently, leaving the previous values in place.
                if(!respMsg.equals("error"))
                {
                    try {
                        JSONObject jsonObject=new JSONObject(respMsg);
                        // Any status other than false, in any case, is treated as success.
                        if(!(""+jsonObject.get("status")).equalsIgnoreCase("false"))
                        {
                            JSONObject jsonObjectmain=null;
                            JSONArray jsonArray=jsonObject.getJSONArray("profile_data");
                            // Only the first profile_data entry is used. An empty array marks the
                            // profile Pending but keeps email and education from any earlier
                            // reply.
                            if(jsonArray.length()>0)
                            {
                                jsonObjectmain=jsonArray.getJSONObject(0);
                                email=jsonObjectmain.getString("email");
                                education=jsonObjectmain.getString("education");
                                professionIntent.putExtra("data",""+jsonObjectmain);
                                personalintent.putExtra("data",""+jsonObjectmain);
                                uploaddocintent.putExtra("data",""+jsonObjectmain);
                                String status=jsonObjectmain.getString("profile_status");
                                // profile_status 0 shows Pending and 1 shows Approved; any other
                                // value leaves the label as it was.
                                if(status.equalsIgnoreCase("0")) {
                                    profilestatus.setText("Pending");
                                } else if(status.equalsIgnoreCase("1")) {
                                    profilestatus.setText("Approved");
                                }}else{
                                profilestatus.setText("Pending");
                            }
                            // image_url is read from the top level of the reply, not from the
                            // profile entry, and is added even when profile_data is empty.
                            professionIntent.putExtra("imgurl",""+jsonObject.get("image_url"));
                            personalintent.putExtra("imgurl",""+jsonObject.get("image_url"));
                            uploaddocintent.putExtra("imgurl",""+jsonObject.get("image_url"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    }
