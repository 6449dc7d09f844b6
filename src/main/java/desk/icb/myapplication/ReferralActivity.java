/*
 * Reads the stored login record once in onCreate, shows its invite code and turns that code into a
 * plain-text share message when the share button is pressed. The code is kept in the inviteCode
 * field, which the share handler reads at click time, so the screen and the message use the same
 * value. The custom action bar's back image finishes the screen.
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
import android.widget.TextView;

import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the signed-in user's own invite code (login_detail invite_code) and shares it with the
 * app's store link.
 */
public class ReferralActivity extends AppCompatActivity {
    /**
     * Stays empty when the stored record is missing, is not JSON, or lacks invite_code; the screen
     * then shows a blank code and the message carries an empty one.
     */
    private String inviteCode = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        customizActionBar();
        try {
            // Prefixing with "" turns a null preference into the text "null", which fails to parse
            // and is caught below instead of escaping onCreate.
            inviteCode = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail")).getString("invite_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.invitecode)).setText(inviteCode);
        findViewById(R.id.sharenow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The same store page that AppUpdateDialog opens.
                intent.putExtra(Intent.EXTRA_TEXT, "Join me on " + getString(R.string.app_name)
                        + " with my invite code " + inviteCode
                        + ": https://play.google.com/store/apps/details?id=desk.icb.myapplication");
                // createChooser makes the system show its app picker every time rather than using
                // a remembered default.
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        // Zeroing the Toolbar's insets lets the custom bar span the full width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView = (TextView) findViewById(R.id.txt_user_name);
        textView.setText("Share App");
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
