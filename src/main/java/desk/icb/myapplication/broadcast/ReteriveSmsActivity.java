/*
 * Registers a user or merchant by mobile number and confirms the registration with a one-time
 * code. The launching intent's u_type extra chooses the title, the type sent to the server's
 * signup action, and the dashboard opened afterwards. A successful signup reply supplies the
 * expected code and the user id, then starts the SMS Retriever so SmsBroadcastReceiver can hand an
 * arriving code to onOtpReceived, and arms the verify button. The code is checked locally against
 * serverOtp. A one-second Handler countdown controls when the resend link appears, and resending
 * asks resend_otp for a fresh code that replaces serverOtp.
 */
package desk.icb.myapplication.broadcast;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import validation.Showtoast;

public class ReteriveSmsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        OtpReceivedInterface, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Code from the latest signup or resend reply. The verify button reads it at click time, so a
     * resend changes the code being checked.
     */
    private String serverOtp;
    EditText inputMobileNumber, inputOtp;
    Button btnGetOtp, btnVerifyOtp;
    LinearLayout layoutInput, layoutVerify;
    private Showtoast showtoast;
    /**
     * Request code linking the hint picker result in onActivityResult to getHintPhoneNumber.
     */
    private int RESOLVE_HINT = 2;
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    GoogleApiClient mGoogleApiClient;
    /**
     * Set from the signup reply's userdata.id and sent by the resend request. It stays null until
     * a signup has succeeded.
     */
    private String user_id;
    private TextView resendotp;
    private TextView timeleft;
    /**
     * Seconds left before the resend link appears. It starts at 120 for the first wait and is
     * reset to 60 for each later wait.
     */
    private int timerCount=120;
    /**
     * Main-thread handler that runs the countdown ticks. onDestroy clears all of its pending
     * posts.
     */
    private final Handler hnd = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autodetct_enter_otp);
        customizActionBar();
        showtoast=new Showtoast();
         resendotp = findViewById(R.id.resendotp);
         resendotp.setVisibility(View.GONE);
        initViews();
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // The Credentials API is the only API added, and only the hint picker uses it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        mSmsBroadcastReceiver.setOnOtpListeners(this);

        //register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the application context and unregistered in onDestroy, so the receiver
        // lives exactly as long as this screen.
        getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);

        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Numbers of nine characters or fewer are rejected. Anything of ten or more
                // characters starts signup, with no other format check.
                if (inputMobileNumber.getText().toString().length() <= 9) {
                    showtoast.showToast(ReteriveSmsActivity.this, "Enter valid mobile number.");
                } else {
                    startRegistration(inputMobileNumber.getText().toString());
                }
            }
        });
        timeleft = findViewById(R.id.timeleft);
        // The first countdown starts as soon as the screen opens, before any code has been
        // requested.
        counter();
        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                resendOTP(params);
                // Restarts the countdown from the 60 seconds set when the previous countdown
                // ended.
                counter();
            }
        });

    }

    private void initViews() {
        inputMobileNumber = (EditText) findViewById(R.id.editTextInputMobile);
        inputOtp = (EditText) findViewById(R.id.editTextOTP);
        btnGetOtp = (Button) findViewById(R.id.buttonGetOTP);
        btnVerifyOtp = (Button) findViewById(R.id.buttonVerify);
        layoutInput = (LinearLayout) findViewById(R.id.getOTPLayout);
        layoutVerify = (LinearLayout) findViewById(R.id.verifyOTPLayout);
    }

    @Override
    public void onOtpReceived(String otp) {
        // Only fills the field; the user still has to tap verify.
        inputOtp.setText(otp);
    }

    @Override
    public void onOtpTimeout() {
    }

    //starts the sms retriever api and shows the otp verification layout

    public void startSMSListener() {
        // Asks Play services to watch for the verification SMS. The input layout is swapped for
        // the verify layout only after the retriever has started. A failure leaves number entry
        // visible and shows an "Error" toast.
        SmsRetrieverClient mClient = SmsRetriever.getClient(this);
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                layoutInput.setVisibility(View.GONE);
                layoutVerify.setVisibility(View.VISIBLE);

            }
        });
        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ReteriveSmsActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        });
    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    //get user mobile number using hint

    public void getHintPhoneNumber() {
        // Builds a phone-number hint request and shows the picker. The chosen number returns to
        // onActivityResult under RESOLVE_HINT.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent mIntent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(mIntent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Obtain the phone number from the result
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == RESULT_OK && data != null) {
                // For a phone-number hint the credential id is the number itself, and it is copied
                // into the mobile field.
                Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
                inputMobileNumber.setText(credentials.getId());
            }
        }
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        TextView titleView = (TextView) findViewById(R.id.txt_user_name);
        // Expects a u_type extra. "user" in any case gives the user title, and any other value
        // gives the merchant title.
        if (getIntent().getStringExtra("u_type").equalsIgnoreCase("user")) {
            titleView.setText("User Registration");
        } else {
            titleView.setText("Merchant Registration");
        }

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startRegistration(String mobile) {
        Map<String, String> params = new HashMap<>();
        // u_type is forwarded as the account type. Name, email, invite code and password are sent
        // as empty strings, since this screen collects only the mobile number.
        params.put("type", getIntent().getStringExtra("u_type"));
        params.put("name", "");
        params.put("mob_no", mobile);
        params.put("email", "");
        params.put("invite_code", "");
        params.put("password", "");
        // The "" + prefix turns whatever reterivePrefrence returns into text, so a null result is
        // sent as the four letters null.
        params.put("device_token", "" + new SaveImpPrefrences().reterivePrefrence(this, "device_token"));
        register(params);
    }

    private void register(Map<String, String> params) {
        new ServerHandler().sendToServer(this, "signup", params, 0, new CallBack() {
            @Override
            public void getRespone(String data, ArrayList<Object> array) {
                // "error" is the reply text that marks a failed request, and nothing is shown to
                // the user in that case.
                if (!data.equals("error")) {
                    try {
                        JSONObject jo = new JSONObject(data);
                        // Prefixing with "" compares the string form of status, so a JSON boolean
                        // false and the text "false" are handled alike.
                        if (("" + jo.get("status")).equalsIgnoreCase("false")) {
                            System.out.println("user login data===="+jo);
                            if (jo.has("errors")) {
                                JSONObject errors = jo.getJSONObject("errors");
                                // Only one field error is shown, with mob_no taking priority over
                                // email. An errors object containing neither field shows nothing.
                                if (errors.has("mob_no")) {
                                    showtoast.showToast(ReteriveSmsActivity.this, errors.getString("mob_no"));
                                } else if (errors.has("email")) {
                                    showtoast.showToast(ReteriveSmsActivity.this, errors.getString("email"));
                                }
                            } else {
                                showtoast.showToast(ReteriveSmsActivity.this, jo.getString("message"));
                            }
                        } else {
                            serverOtp = jo.getString("otp");
                            JSONObject userData = jo.getJSONObject("userdata");
                            user_id = userData.getString("id");
                            // Until this point the verify button has no listener. Each successful
                            // signup replaces any earlier listener, and the new one captures this
                            // reply's jo.
                            startSMSListener();

                            btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The typed code is compared with serverOtp, ignoring
                                        // case. On a match the userdata JSON is saved as
                                        // login_detail before the dashboard opens.
                                        if (serverOtp.equalsIgnoreCase(inputOtp.getText().toString())) {
                                            new SaveImpPrefrences().savePrefrencesData(ReteriveSmsActivity.this, "" + jo.getJSONObject("userdata"), "login_detail");
                                            if (getIntent().getStringExtra("u_type").equalsIgnoreCase("user")) {
                                                Intent dashboard = new Intent(ReteriveSmsActivity.this, MainDashBoard.class);
                                                startActivity(dashboard);
                                                // finishAffinity closes this task's activities, so
                                                // Back cannot return to registration.
                                                finishAffinity();
                                            } else {
                                                Intent dashboard = new Intent(ReteriveSmsActivity.this, MerchantDashboard.class);
                                                startActivity(dashboard);
                                                finishAffinity();
                                            }
                                        } else {
                                            showtoast.showToast(ReteriveSmsActivity.this, "Invalid OTP");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts a runnable that ticks once a second, lowering timerCount and showing the remainder as
     * mm:ss. For example, 120 becomes 119 and shows "Resend OTP in 01:59". At zero the runnable
     * stops reposting itself, resets the count to 60, clears the label and reveals the resend
     * link.
     */
    private void counter() {
        hnd.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerCount--;
                if (timerCount == 0) {
                    hnd.removeCallbacks(this);
                    timerCount = 60;
                    resendotp.setVisibility(View.VISIBLE);
                    timeleft.setText("");

                } else {
                    timeleft.setText(String.format("Resend OTP in %02d:%02d", timerCount / 60, timerCount % 60));
                    hnd.postDelayed(this, 1 * 1000);
                    resendotp.setVisibility(View.GONE);
                }
            }
        }, 1 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the application-context registration in onCreate.
        // removeCallbacksAndMessages(null) drops pending countdown ticks so they do not touch
        // views after the activity is destroyed.
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
        hnd.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void resendOTP(Map<String, String> params) {
        new ServerHandler().sendToServer(this, "resend_otp", params, 0, new CallBack() {
            @Override
            public void getRespone(String data, ArrayList<Object> array) {
                // Only the reply's otp field is used. Restarting the SMS listener lets the new
                // code be filled in automatically when it arrives.
                if (!data.equals("error")) {
                    try {
                        JSONObject jb = new JSONObject(data);
                        serverOtp = jb.getString("otp");
                        startSMSListener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
