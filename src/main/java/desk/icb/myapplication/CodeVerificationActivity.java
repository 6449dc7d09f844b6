/*
 * Declares an Activity with no layout or behavior of its own.
 */
package desk.icb.myapplication;

import android.app.Activity;

public class CodeVerificationActivity extends Activity {
}
