/*
 * Lets the signed-in merchant change name and e-mail and sends them to the server. onCreate takes
 * the user id and mobile number from the stored login JSON and prefills the two fields from the
 * data extra. Each source has its own try, so a bad one leaves only its own fields unset. The save
 * button validates name, then e-mail, and passes a three-key map to saveData, which toasts the
 * server's message and closes the screen unless the status is false.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;
import validation.Validation;

/**
 * Edits the merchant's name and e-mail from the loaded profile (extra data) and saves them with
 * "updatepersonaldetails". The mobile number is shown read-only.
 */
public class PersonalDetails extends AppCompatActivity {
    private EditText textName, textEmail;
    /**
     * This stays "0" and is still sent if the login record cannot be read.
     */
    private String user_id = "0";
    private Showtoast showtoast = new Showtoast();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        customizActionBar();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        textName = (EditText) findViewById(R.id.textName);
        textEmail = (EditText) findViewById(R.id.textEmail);
        try {
            JSONObject login = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail"));
            // If id is missing, getString throws before mob_no is read, so the mobile field also
            // stays blank.
            user_id = login.getString("id");
            ((TextView) findViewById(R.id.textMobile)).setText(login.getString("mob_no"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing extra becomes the text "null", which fails to parse and leaves both fields
            // empty; optString gives "" for an absent key.
            JSONObject data = new JSONObject("" + getIntent().getStringExtra("data"));
            textName.setText(data.optString("name"));
            textEmail.setText(data.optString("email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Validation validation = new Validation(this);
        findViewById(R.id.savepersonaldetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which toasts and moves
                // focus to that field; nothing is sent until both pass. A name of only spaces
                // counts as empty.
                if (textName.getText().toString().trim().length() == 0) {
                    showtoast.showToast(PersonalDetails.this, "Enter Name");
                    textName.requestFocus();
                } else if (!validation.checkEmail(textEmail)) {
                    showtoast.showToast(PersonalDetails.this, "Enter Valid Email Address");
                    textEmail.requestFocus();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", user_id);
                    // Trimmed values are sent, so "  Shop  " is stored as "Shop".
                    map.put("name", textName.getText().toString().trim());
                    map.put("email", textEmail.getText().toString().trim());
                    saveData(map);
                }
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
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView = (TextView) findViewById(R.id.txt_user_name);
        textView.setText("Personal Details");
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveData(Map<String, String> map) {
        new ServerHandler().sendToServer(this, "updatepersonaldetails", map, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = "" + object.get("status");
                    // The message is shown for success and failure alike and is read before the
                    // status test, so a reply without message throws here and the screen stays
                    // open even on success.
                    showtoast.showToast(PersonalDetails.this, "" + object.get("message"));
                    // Any status other than false or False closes the screen.
                    if (!status.equals("false") && !status.equals("False")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
