/*
 * Displays the payment-mode layout under the shared custom action bar, titled "Set Payment Mode",
 * whose logo view closes the screen; it holds no other logic.
 */
package desk.icb.myapplication.userpackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PaymentActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Applied before onCreate, so the views setContentView inflates pick up the configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Runs after setContentView, so the bar's title and logo views can be found through
        // findViewById.
        customizActionBar();
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        // Zero insets let the custom view span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView username=(TextView)findViewById(R.id.txt_user_name);
        username.setText("Set Payment Mode");
        ImageView backbtn=(ImageView)findViewById(R.id.logo);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
