/*
 * A help screen where a signed-in account sends a support ticket (subject and problem text) to the
 * "savesupportticket" endpoint. It can also place a phone call to a fixed support number and open
 * the list of earlier tickets. The launch extras shape the form: job_id shows and sends a job id,
 * issue prefills the text unless index is "1", and help shows a service-request hint and sends
 * "help" as the job id. The call buttons go through callToUser, which asks for CALL_PHONE with
 * request code 666 or 6666 when it is missing. onRequestPermissionsResult counts every result in
 * counterInt to decide when to show a settings hint.
 */
package desk.icb.myapplication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class Support extends AppCompatActivity {

    private Showtoast showtoast;private EditText feebacktext;
    //********calling permission*******
    private int counterInt=0;private TextView currentjobid;private ImageView dialnumber;private TextView calluson;private String job_id="0";
    //*******end calling permission********
    private EditText subject;
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_support);
        showtoast=  new Showtoast();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        customizActionBar();
                //*******calling permission*******
        counterInt=0;
        Button sendfeedback=(Button)findViewById(R.id.sendfeedback);
        feebacktext=(EditText)findViewById(R.id.feebacktext);
        // The Done action together with a plain text raw input type gives the keyboard a Done key
        // instead of a newline key.
        feebacktext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        feebacktext.setRawInputType(InputType.TYPE_CLASS_TEXT);
        currentjobid=(TextView)findViewById(R.id.currentjobid);
        dialnumber=(ImageView) findViewById(R.id.dialnumber);
        calluson=(TextView)findViewById(R.id.calluson);
        if(getIntent().hasExtra("job_id")){
            job_id=getIntent().getStringExtra("job_id");
            currentjobid.setVisibility(View.VISIBLE);
            currentjobid.setText("Job Id:- "+job_id);
        }
        if(getIntent().hasExtra("issue")){
            // An issue extra also needs an index extra. When index is "1" the problem field is
            // left empty.
            if(!getIntent().getStringExtra("index").equals("1") ) {
                feebacktext.setText(getIntent().getStringExtra("issue"));
            }
        }
        // help is checked last, so it replaces both the job id label and job_id set from a job_id
        // extra above.
        if(getIntent().hasExtra("help")){
            currentjobid.setText("Please write your service requirements,So that can understand and provide you a best doorstep service.");
            currentjobid.setVisibility(View.VISIBLE);
            job_id="help";
        }
        dialnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAndRequestPermissions()==0){
                    // callToUser checks CALL_PHONE itself and asks for it when it is missing.
                    callToUser(view);
                }
            }
        });
        calluson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAndRequestPermissions()==0){
                    callToUser(view);
                }
            }
        });
        // The ticket list opens on top of this screen, which stays on the back stack.
        findViewById(R.id.viewAllsupporttickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iList= new Intent(Support.this,ViewAllSupportTicketsActivity.class);
                startActivity(iList);
            }
        });
        subject=(EditText)findViewById(R.id.subject);

        //*******end calling permission*******


        sendfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject is checked first. Only when it is non-empty does an empty problem
                // text give "Please type your problem".
                if(subject.getText().toString().length()==0){
                    showtoast.showToast(Support.this,"Please enter subject");
                }
                else if(feebacktext.getText().length()>0){
                SaveImpPrefrences imp=new SaveImpPrefrences();
                try {
                    // login_detail must be JSON holding "email" and "id". If either is missing,
                    // getString throws, nothing is sent and a technical issue is shown.
                    JSONObject obj=new JSONObject(""+imp.reterivePrefrence(Support.this,"login_detail"));
                    obj.getString("email");
                    Map<String,String> map=new HashMap<>();
                    map.put("user_id",obj.getString("id"));
                    map.put("title",subject.getText()+"");
                    map.put("comment",feebacktext.getText()+"");
                    // The value is a job id, "0" or "help", depending on the extras above.
                    map.put("job_id",job_id+"");

                    new ServerHandler().sendToServer(Support.this, "savesupportticket", map, 0, new CallBack() {
                        @Override
                        public void getRespone(String response, ArrayList<Object> servicelist) {
                            // An "error" response shows nothing to the user.
                            if(!response.equals("error")){
                                try{
                                    JSONObject obj=new JSONObject(response);
                                    // Adding "" turns the status into text, so a boolean false and
                                    // the strings "False" or "false" all count as failure, while
                                    // any other value counts as success.
                                    String statusTxt=obj.get("status") +"";
                                    if(statusTxt.equals("False") || statusTxt.equals("false")){
                                        showtoast.showToast(Support.this,""+obj.get("message"));
                                    }else{
                                        String responsemsg=obj.getString("message");
                                        // Passes the server message with the tag "support" to the
                                        // array form of showToast.
                                        String[] res={responsemsg,"support"};
                                        showtoast.showToast(Support.this,res);
                                        // The fields are cleared only on success, so a failed
                                        // submit keeps what the user typed.
                                        subject.setText("");
                                        feebacktext.setText("");
                                    }
                                }
                                catch (Exception e){
                                   // Replies that are not valid JSON, or that lack status or
                                   // message, are only printed.
                                   e.printStackTrace();
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    showtoast.showToast(Support.this,"Some technical issue occured.");
                }
                }
                else{
                    showtoast.showToast(Support.this,"Please type your problem");
                }
            }
        });
    }
    /**
     * Swaps the default action bar for the customactionbar layout, titles it "Support" and makes
     * the logo image close the screen.
     */
    private void customizActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.customactionbar, null);
        mActionBar.setCustomView(mCustomView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent=(Toolbar)mCustomView.getParent();
        // The custom view's parent is the support Toolbar. Zero content insets let the custom view
        // use the full width.
        parent.setContentInsetsAbsolute(0,0);
        TextView txt_user_name=(TextView)findViewById(R.id.txt_user_name);
        txt_user_name.setText("Support");
        //****back button support****
        ImageView backbtn=(ImageView) findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //****end back button support**
    }
    //********Permission coding **********

    private int checkAndRequestPermissions() {
        int callphonepermission= ContextCompat.checkSelfPermission(Support.this, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (callphonepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }else{
            if (!listPermissionsNeeded.isEmpty()) {
                int REQUEST_ID_MULTIPLE_PERMISSIONS=1;
                ActivityCompat.requestPermissions(this,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
                return 1;
            }
        }
        return 0;
    }
    /**
     * The number is fixed. When permission is missing, only the request is made: no call follows
     * the grant, so the user has to tap again.
     */
    private void callToUser(View view) {
        int phoneCallingPermission= 0;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" +"5550100100"));
        phoneCallingPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (phoneCallingPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) //asking permission for the second time
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 666);
            else //Asking for the first time
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 6666);
        } else

            startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result counts, whatever its request code or outcome. For example,
        // results for 6666 (count 1), then 666 (count 2), then 6666 again (count 3) show the
        // settings hint on the third.
        counterInt=counterInt+1;
            if (requestCode == 6666 && counterInt >= 3) {
                String[] settingsHint={"Go to ICB App settings and enable Telephone Permission","yes"};
                showtoast.showToast(Support.this,settingsHint);
            }
       }
    /**
     * Opens this app's system details page in a new task, where permissions can be changed by
     * hand.
     */
    public void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
