/*
 * Lets the user enter and save bank details: bank name, an account number typed twice, holder name
 * and IFSC code. onCreate hides the keyboard, then loads the user id and any cached details from
 * stored preferences. It then asks the server for the current details, and the reply overwrites
 * the form fields. The save button checks the fields in order and posts them to add_bank_detail.
 * On a true status, the returned details replace the cached copy, and the server's message is
 * shown in either case.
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
import android.widget.ImageView;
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

public class BankDetailActivity extends AppCompatActivity {
    private Showtoast showtoast;
    private SaveImpPrefrences imp;
    /**
     * User id read from the login_detail preference in initComponents and sent as user_id on both
     * server calls. It stays null if that preference does not parse.
     */
    private String id=null;
    private EditText textbankname,textBankAccountnumber,reenteraccountnumber,accountholdername,ifsccode;
    /**
     * Sent as the type field on save. It is "insert" by default and is switched to "Update" once
     * cached details are found and parsed.
     */
    private String update= "insert";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        customizActionBar();
        // ALWAYS_HIDDEN keeps the keyboard closed when the screen opens. Moving focus to the save
        // container keeps any text field from taking focus first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.saverelative).requestFocus();

        showtoast = new Showtoast();
        imp = new SaveImpPrefrences();
        initComponents();

        // Must run after initComponents, because its request needs id and its reply writes into
        // the EditText fields that initComponents looks up.
        reteriveBankDetails();
    }

    private void initComponents() {
        textbankname=findViewById(R.id.textbankname);
        textBankAccountnumber=findViewById(R.id.textBankAccountnumber);
        reenteraccountnumber=findViewById(R.id.reenteraccountnumber);
        accountholdername=findViewById(R.id.accountholdername);
        ifsccode=findViewById(R.id.ifsccode);
        try {
            // The login record is kept as a JSON string, and only its id field is used here.
            JSONObject o = new JSONObject(imp.reterivePrefrence(this,"login_detail")+"");
            id=o.getString("id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = imp.reterivePrefrence(this,"bdetails")+"";
        System.out.println("bd details===="+str);
        // The cached bdetails string is parsed only when it is not "0". Update is assigned before
        // the getString calls, so a record missing a key still marks the save as an update, while
        // the fields after that key stay empty.
        if (!str.equalsIgnoreCase("0"))
        {
            try {
                JSONObject o = new JSONObject(str);
                update = "Update";
                textbankname.setText(o.getString("bank_name"));
                textBankAccountnumber.setText(o.getString("account_number"));
                reenteraccountnumber.setText(o.getString("account_number"));
                accountholdername.setText(o.getString("account_holder_name"));
                ifsccode.setText(o.getString("ifsc_code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((TextView)findViewById(R.id.savebankdetailbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom and stop at the first failure. Only one toast
                // appears, and focus lands on the first field that needs attention.
                if (textbankname.getText().toString().length() == 0){
                    showtoast.showToast(BankDetailActivity.this, "Enter bank name");
                    textbankname.requestFocus();
                }
                else if (textBankAccountnumber.getText().toString().length() == 0) {
                    showtoast.showToast(BankDetailActivity.this, "Enter bank account number.");
                    textBankAccountnumber.requestFocus();
                } else if (textBankAccountnumber.getText().toString().length() < 9) {
                    showtoast.showToast(BankDetailActivity.this, "Account number must be minimum of 10 characters");
                    textBankAccountnumber.requestFocus();
                } else if (reenteraccountnumber.getText().toString().length() == 0) {
                    showtoast.showToast(BankDetailActivity.this, "Re-Enter bank account number.");
                    reenteraccountnumber.requestFocus();
                } else if (!textBankAccountnumber.getText().toString().equals(reenteraccountnumber.getText().toString())) {
                    showtoast.showToast(BankDetailActivity.this, "Re-Enter account number does not matched.");
                    reenteraccountnumber.requestFocus();
                }    else if (accountholdername.getText().toString().length() == 0) {
                    showtoast.showToast(BankDetailActivity.this, "Enter account holder name");
                    accountholdername.requestFocus();
                }    else if (ifsccode.getText().toString().length() == 0) {
                    showtoast.showToast(BankDetailActivity.this, "Enter IFSC code");
                    ifsccode.requestFocus();
                } else {
                    // "" + getText() turns each Editable into a String. The re-entered number is
                    // not sent, because it only serves the match check.
                    Map<String, String> map = new HashMap<>();
                    map.put("bank_name", "" + textbankname.getText());
                    map.put("account_number", "" + textBankAccountnumber.getText());
                    map.put("account_holder_name", "" + accountholdername.getText());
                    map.put("ifsc_code", "" + ifsccode.getText());
                    map.put("user_id", id);
                    map.put("type",update);
                    new ServerHandler().sendToServer(getApplicationContext(), "add_bank_detail", map, 0,
                            new CallBack() {
                                @Override
                                public void getRespone(String response, ArrayList<Object> list) {
                                    try {
                                        JSONObject o = new JSONObject(response);
                                        // status is read with get and concatenated before a
                                        // case-insensitive compare, so a boolean true and the
                                        // strings "true" or "TRUE" all count as success.
                                        if ((o.get("status")+"").equalsIgnoreCase("true"))
                                        {
                                            // On success, the returned bank_details object
                                            // replaces the bdetails cache, which initComponents
                                            // reads to prefill the form next time.
                                            imp.savePrefrencesData(BankDetailActivity.this,""+o.getJSONObject("bank_details"),"bdetails");

                                        }
                                            // Shown for both outcomes. If message is absent,
                                            // getString throws and the catch prints the stack
                                            // trace without showing a toast.
                                            showtoast.showToast(BankDetailActivity.this,o.getString("message"));
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Fetches the stored details from getbankDetails for the current id. The call is made after
     * initComponents has run, so a successful reply overwrites anything prefilled from the cache.
     */
    private void reteriveBankDetails()
    {
        Map<String, String> map = new HashMap<>();
        map.put("user_id",id);
        new ServerHandler().sendToServer(this,"getbankDetails", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> arrayList) {
                try {
                    JSONObject o = new JSONObject(response);
                    System.out.println("response bak==="+o);
                    String status = o.get("status")+"";
                    // Only the exact strings false and False count as failure and show msg. Any
                    // other status value goes to the else branch and reads bank_details.
                    if (status.equals("false") || status.equals("False") )
                    {
                        showtoast.showToast(BankDetailActivity.this,""+o.get("msg"));
                    }
                    else {
                        // If bank_details or one of its keys is missing, a JSON getter throws.
                        // Fields set before that point keep their new values, and the rest keep
                        // what they had.
                        JSONObject obj = o.getJSONObject("bank_details");
                        textbankname.setText(obj.getString("bank_name"));
                        textBankAccountnumber.setText(obj.getString("account_number"));
                        reenteraccountnumber.setText(obj.getString("account_number"));
                        accountholdername.setText(obj.getString("account_holder_name"));
                        ifsccode.setText(obj.getString("ifsc_code"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the default title with the inflated customactionbar layout, whose logo view
     * finishes the activity so it acts as a back button.
     */
    private void customizActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.customactionbar, null);

        mActionBar.setCustomView(mCustomView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        TextView title = (TextView) findViewById(R.id.txt_user_name);

        title.setText("Add Bank Details");

        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
