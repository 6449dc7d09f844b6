/*
 * Wires each button of the welcome screen to the next screen; no data is read or saved here. The
 * two sign-in buttons go through signIn and differ only in the u_type extra, while openOnClick
 * opens the other three screens with no extras. Nothing here finishes this screen except the back
 * image, so it stays beneath whatever it opens.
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
import android.widget.TextView;

import desk.icb.myapplication.broadcast.ReteriveSmsActivity;
import desk.icb.myapplication.merchantpackage.MerchantRegister;
import desk.icb.myapplication.userpackage.UserRegister;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * First screen of a new install: the user or merchant choice, each opening the phone sign-in
 * (ReteriveSmsActivity) with the "u_type" extra "user" or "merchant"; links below open the
 * registration forms and the password reset.
 */
public class SelectUserTypeActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_type);
        customizActionBar();
        findViewById(R.id.selectuser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact string is passed on unchanged as u_type.
                signIn("user");
            }
        });
        findViewById(R.id.selectmerchant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn("merchant");
            }
        });
        // Nothing else opens the registration forms and the password reset.
        openOnClick(R.id.registeruser, UserRegister.class);
        openOnClick(R.id.registermerchant, MerchantRegister.class);
        openOnClick(R.id.forgotpassword, ForgotPassword.class);
    }

    /**
     * screen is final so the anonymous listener can capture it; each call sets the listener of the
     * view with that id, replacing any earlier one.
     */
    private void openOnClick(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectUserTypeActivity.this, screen));
            }
        });
    }

    /**
     * Each tap starts a fresh sign-in activity on top of this one.
     */
    private void signIn(String type) {
        Intent intent = new Intent(this, ReteriveSmsActivity.class);
        intent.putExtra("u_type", type);
        startActivity(intent);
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
        // Zeroing the Toolbar's insets lets the custom bar span the full width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_name.setText("Welcome");
        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever lies beneath this screen in the task.
                finish();
            }
        });
    }
}
