/*
 * Shows a menu with four rows, About Us, Contact Us, Terms and Conditions and Privacy Policy, and
 * each row opens PrivacyPolicyFullDetail with its own extras. onCreate first installs a custom
 * action bar titled "About Us" whose logo closes the screen. It then creates the toast helper and
 * wires the four row listeners. Every row sends the same "type" of "merchant", and only "menu" and
 * "detail_type" differ, so the detail screen can tell the pages apart only by those two values.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class AboutUs extends AppCompatActivity {
    private Showtoast showToast;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context as it is attached lets the Calligraphy library apply its
        // configured fonts to every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The bar is customized before the rows are wired. customizActionBar finds txt_user_name
        // and logo only after setCustomView has placed the inflated bar into the window.
        customizActionBar();
        showToast=new Showtoast();
        getPrivacyIds();
    }
    private void getPrivacyIds()
    {
        // These ids name the tappable rows in activity_about_us. An id missing from the layout
        // makes findViewById return null, and the setOnClickListener call below would then throw.
        LinearLayout aboutUs_Linear = (LinearLayout) findViewById(R.id.aboutuslinear);
        LinearLayout contact_us_linear = (LinearLayout) findViewById(R.id.contactus_linear);
        LinearLayout termsconditions_linear = (LinearLayout) findViewById(R.id.termsandcondition_linear);
        LinearLayout privacypolicy_linear = (LinearLayout) findViewById(R.id.privacyPilicy_linear);
        aboutUs_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyPolicyIntent=new Intent(AboutUs.this, PrivacyPolicyFullDetail.class);
                // Each row passes three string extras: type, a lowercase menu key such as
                // "aboutus", and a detail_type label.
                privacyPolicyIntent.putExtra("type","merchant");
                privacyPolicyIntent.putExtra("menu","aboutus");
                privacyPolicyIntent.putExtra("detail_type","About US");
                startActivity(privacyPolicyIntent);
            }
        });
        contact_us_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyPolicyIntent=new Intent(AboutUs.this, PrivacyPolicyFullDetail.class);
                privacyPolicyIntent.putExtra("type","merchant");
                privacyPolicyIntent.putExtra("menu","contactus");
                privacyPolicyIntent.putExtra("detail_type","Contact Us");
                startActivity(privacyPolicyIntent);
            }
        });
        termsconditions_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyPolicyIntent=new Intent(AboutUs.this, PrivacyPolicyFullDetail.class);
                privacyPolicyIntent.putExtra("type","merchant");
                privacyPolicyIntent.putExtra("menu","termsandconditions");
                privacyPolicyIntent.putExtra("detail_type","Term and Conditions");
                startActivity(privacyPolicyIntent);
            }
        });
        privacypolicy_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyPolicyIntent=new Intent(AboutUs.this, PrivacyPolicyFullDetail.class);
                privacyPolicyIntent.putExtra("type","merchant");
                privacyPolicyIntent.putExtra("menu","privacypolicy");
                privacyPolicyIntent.putExtra("detail_type","Privacy Policy");
                startActivity(privacyPolicyIntent);
            }
        });
    }
    /**
     * Replaces the default bar with the customactionbar layout at full width and height. Home and
     * title display are turned off so only the custom view shows.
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
        // The custom view's parent is the support Toolbar. Zeroing its content insets removes the
        // default start padding so the layout spans edge to edge.
        Toolbar toolbar= (Toolbar) v.getParent();
        toolbar.setContentInsetsAbsolute(0,0);
        TextView txtView_user_name = ((TextView) findViewById(R.id.txt_user_name));
        txtView_user_name.setText("About Us");
        ImageView logo_image = ((ImageView) findViewById(R.id.logo));
        // Tapping the logo in the custom bar finishes this screen and returns to the previous one.
        logo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void verifyPhoneClick(View view) {

    }
}
