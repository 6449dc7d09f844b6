/*
 * Admin home screen that offers two buttons. One opens the tiffin-receipt screen (ReceiveTF) and
 * the other opens the payment-receipt screen (ReceivePayment). Both screens are started on top of
 * this one, so finishing either of them returns here.
 */
package desk.icb.myapplication.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;

public class AdminMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before anything else here, because the action bar setup
        // and both click listeners look up views inside it.
        setContentView(R.layout.activity_admin_main);
        customizActionBar();
        findViewById(R.id.receivetf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r=new Intent(AdminMain.this,ReceiveTF.class);
                startActivity(r);
            }
        });
        findViewById(R.id.receivePayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r=new Intent(AdminMain.this,ReceivePayment.class);
                startActivity(r);
            }
        });
    }
    /**
     * Replaces the default action bar title with the shared customactionbar layout, labelled
     * "Admin". Tapping its logo closes this screen.
     */
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.customactionbar, null);
        // The custom view is stretched to MATCH_PARENT, and the parent Toolbar's content insets
        // are set to zero, so the bar fills its full width with no default left gap.
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        // txt_user_name and logo can be found through the activity only because setCustomView has
        // already attached the inflated bar to the window.
        TextView titleView = (TextView) findViewById(R.id.txt_user_name);

        titleView.setText("Admin");

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
