/*
 * Works out where the app should open after launch, and keeps a device token and a first location
 * fix ready before it moves on. onCreate stores the service base URL, the maps key and the socket
 * address in preferences, then asks SmsVerification for the app signatures. Each onResume that
 * finds an active network asks for fine location permission. Once that is granted,
 * generateDeviceToken makes sure a token is stored, then initiate starts location updates and
 * checks every second for FusedLocationNew.mCurrentLocation. When a fix exists, goAherad reads
 * login_detail and opens the user-type picker, the user dashboard or the merchant dashboard,
 * passing on any notification extras.
 */
package desk.icb.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.util.Random;

import model.FusedLocationNew;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class SplashScreen extends AppCompatActivity {
    /**
     * counter lasts across generateDeviceToken calls. hnd and runnable hold the location poll,
     * which onDestroy and goAherad remove. startedScreen records that the user-type screen was
     * already started.
     */
    private int counter = 0;private SaveImpPrefrences imp;private Handler hnd;private Runnable runnable;private Object startedScreen;
    int hour;int minutes;
    private Showtoast showtoast;
    /**
     * Wraps the base context with Calligraphy so the library's font settings apply to this
     * activity's views.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();
        imp=new SaveImpPrefrences();
        startedScreen=null;
        showtoast= new Showtoast();
        // These keys are rewritten on every onCreate, so any values stored earlier under "url",
        // "mapkey" and "socket" are replaced.
        new SaveImpPrefrences().savePrefrencesData(this,"https://service.example/api/index.php/v1/","url");
        new SaveImpPrefrences().savePrefrencesData(this,this.getResources().getString(R.string.google_maps_key),"mapkey");
        new SaveImpPrefrences().savePrefrencesData(this,"https://service.example","socket");

        new SmsVerification(this).getAppSignatures();

    }

    private void goAherad() {
        try {
            // The ""+ makes a null preference into the text "null". That is not "0", so the JSON
            // parse below throws, the catch prints it and no screen is started.
            String logindetails=""+new SaveImpPrefrences().reterivePrefrence(this,"login_detail");
            System.out.println("login details==="+logindetails);
            if(logindetails.equalsIgnoreCase("0")){
                // onResume can run this chain again. startedScreen, which is reset only in onCreate,
                // keeps SelectUserTypeActivity from being started twice.
                if(startedScreen==null){
                    startActivity(new Intent(SplashScreen.this,SelectUserTypeActivity.class));
                    finish();
                }
                startedScreen=SelectUserTypeActivity.class;
            }else{
                JSONObject login=new JSONObject(logindetails);
                // The type is compared ignoring case, and any type other than "user" opens
                // MerchantDashboard.
                if(login.getString("type").equalsIgnoreCase("user")){
                    Intent mainDashBoard=new Intent(SplashScreen.this,MainDashBoard.class);
                    mainDashBoard.putExtra("calling","yes");
                    // booking_id is copied only alongside notitype. If the launch intent lacks
                    // booking_id, getStringExtra gives null and that null is put into the new
                    // intent.
                    if(getIntent().hasExtra("notitype")){
                        mainDashBoard.putExtra("notitype",getIntent().getStringExtra("notitype"));
                        mainDashBoard.putExtra("booking_id",getIntent().getStringExtra("booking_id"));
                    }

                    startActivity(mainDashBoard);
                    finish();
                }else{
                    Intent merchantPanel=new Intent(SplashScreen.this,MerchantDashboard.class);
                    if(getIntent().hasExtra("notitype")){
                        merchantPanel.putExtra("notitype",getIntent().getStringExtra("notitype"));
                        merchantPanel.putExtra("booking_id",getIntent().getStringExtra("booking_id"));
                    }
                    startActivity(merchantPanel);
                    finish();
                }
                // Clears any location-poll tick still queued on hnd. This branch runs after the
                // splash has already called finish().
                hnd.removeCallbacks(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initiate() {
        // startLocationUpdates is called on every initiate. The poll below only reads the static
        // FusedLocationNew.mCurrentLocation.
        new FusedLocationNew(this).startLocationUpdates();
        // The permission callback and the following resume both get here: one poll at a time.
        if(hnd!=null){hnd.removeCallbacks(runnable);}
        hnd= new Handler();
        runnable= new Runnable() {
            @Override
            public void run() {
                System.out.println("iisde iitiate=="+FusedLocationNew.mCurrentLocation);
                if(FusedLocationNew.mCurrentLocation==null){
                    // Checks again each second with no upper limit until a location exists.
                    hnd.postDelayed(this,1000);
                }else{
                    goAherad();
                }
            }
        };
        // A delay of 0 runs the first check as soon as the main looper reaches it.
        hnd.postDelayed(runnable,0);


    }

    /**
     * A stored token counts as missing when it is "" or "0". The Firebase token is then retried
     * once a second. counter is 1 on the first call, so ticks with counter 1 through 15 try
     * Firebase, which is about 15 s. At 16 it gives up, writes a random id under
     * "device_token" and continues. counter is never reset, so a later call (it then becomes
     * 21) skips to that fallback after 1 s.
     */
    private void generateDeviceToken() {
        final String deviceToken=""+imp.reterivePrefrence(SplashScreen.this,"device_token");
        System.out.println("device token=="+deviceToken);
        if(deviceToken.equalsIgnoreCase("") || deviceToken.equalsIgnoreCase("0")) {
            counter=counter+1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(counter<=15){
                        // When getToken gives null, the recursive call reads the preference again,
                        // raises counter and schedules another one-second try.
                        String Token = FirebaseInstanceId.getInstance().getToken();
                        if(Token==null){
                            generateDeviceToken();
                        }else{
                            imp.savePrefrencesData(SplashScreen.this, Token, "device_token");
                            initiate();
                        }
                    }else{
                        counter=20;
                        // deviceToken is the value read when this call began, so this test gives
                        // the same result as the outer one.
                        if(deviceToken.equalsIgnoreCase("") || deviceToken.equalsIgnoreCase("0")){
                            imp.savePrefrencesData(SplashScreen.this, generateRandomString(),"device_token");
                        }
                        initiate();
                    }
                }
            }, 1000);
        }else{

            initiate();
        }
    }

    /**
     * Builds "custom-driver" followed by 20 characters drawn with java.util.Random from the array.
     * Letters that appear more than once in the array, such as r, i and e, are picked more often.
     */
    private String generateRandomString() {
        char[] chars = "ICUdefghijklmnopqrstuvwxyzramjiqwerty".toCharArray();
        StringBuilder sb = new StringBuilder(20);
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String output = sb.toString();
        return "custom-driver"+output;
    }

    @Override
    protected void onDestroy() {
        // Stops the location poll so goAherad cannot run for a destroyed activity.
        if(hnd!=null){hnd.removeCallbacks(runnable);}
        super.onDestroy();
    }

    private void showlocationEnablePop(int reqCode) {
        // Request code 111 matches the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },111);
        }
        else{
            generateDeviceToken();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no active network the user sees a toast and nothing else happens until the next
        // resume.
        if(checkInternetState()) {
            showlocationEnablePop(111);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Checks the current permission state, not grantResults. On denial the request is
                // shown again.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    generateDeviceToken();
                }else{
                    showlocationEnablePop(111);
                }
                break;
        }
    }
    /**
     * Returns true whenever an active network exists, even if it has no working internet. It
     * returns false after showing a toast when there is none, and false without a toast if the
     * lookup throws.
     */
    public boolean checkInternetState() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                showtoast.showToast(this,"Please connect to working internet.");
                return false;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
