/*
 * Displays the activity_nearest_t layout with no further logic, and sets no custom action bar or
 * font wrapper.
 */
package desk.icb.myapplication.userpackage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import desk.icb.myapplication.R;

public class NearestTActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_t);
    }
}
