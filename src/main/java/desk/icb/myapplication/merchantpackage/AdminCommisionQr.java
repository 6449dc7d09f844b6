/*
 * Shows the admin-commission layout under a custom action bar titled "Pay Admin Commission ",
 * where tapping the logo image closes the screen.
 */
package desk.icb.myapplication.merchantpackage;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;

public class AdminCommisionQr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_commision_qr);
        customizActionBar();
    }

    private void customizActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.customactionbar, null);

        mActionBar.setCustomView(mCustomView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The support action bar places its custom view inside a Toolbar. Setting that Toolbar's
        // insets to zero lets the inflated layout reach both edges instead of starting after the
        // default start inset.
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        TextView title = (TextView) findViewById(R.id.txt_user_name);
        title.setText("Pay Admin Commission ");
        ImageView back = (ImageView)findViewById(R.id.logo);
        // The logo serves as the back control: finish() closes this screen and returns to
        // whichever activity opened it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }
}
