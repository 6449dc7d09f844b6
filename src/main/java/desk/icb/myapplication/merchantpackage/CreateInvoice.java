/*
 * Turns the merchant's invoice entries for one job into a request map and hands it to
 * ReceivePaymentDialog, which later calls back into saveData. onCreate prefills the service charge
 * from the launching intent and wires the generate button. Only the service charge is checked
 * before the map is built, and the two component charges fall back to "0" through amount. saveData
 * posts the finished map as jobAction and, when the reply's status is not false, returns RESULT_OK
 * to the caller and closes.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ReceivePaymentDialog;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * Invoice form shown when the merchant ends a job (extras jobid, service_charges). Generating it
 * asks through ReceivePaymentDialog whether the payment arrived, which then calls saveData to
 * complete the job.
 */
public class CreateInvoice extends AppCompatActivity {
    /**
     * These are read only when the generate button is pressed, so whatever the fields hold at that
     * moment is what gets sent.
     */
    private EditText servicecharges, componentsname, componentcharges, newcomponentcharges;
    private Showtoast showtoast = new Showtoast();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context before any layout is inflated, so the library's font
        // settings reach the views this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invoice);
        customizActionBar();
        servicecharges = (EditText) findViewById(R.id.servicecharges);
        componentsname = (EditText) findViewById(R.id.componentsname);
        componentcharges = (EditText) findViewById(R.id.componentcharges);
        newcomponentcharges = (EditText) findViewById(R.id.newcomponentcharges);
        // If the service_charges extra is absent, the field starts empty and the first press then
        // fails the number check below.
        servicecharges.setText(getIntent().getStringExtra("service_charges"));
        findViewById(R.id.generateinvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The parsed value is discarded; the call only proves the text is a number.
                    // For example, "250" or "99.5" pass while "" or "abc" throw and stop here. The
                    // raw text, not the parsed value, is what goes into the map.
                    Double.parseDouble("" + servicecharges.getText());
                } catch (NumberFormatException e) {
                    showtoast.showToast(CreateInvoice.this, "Enter valid service charges");
                    servicecharges.requestFocus();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // Concatenating with "" turns a missing jobid extra into the text "null" rather
                // than a null value.
                map.put("booking_id", "" + getIntent().getStringExtra("jobid"));
                map.put("status", "COMPLETED");
                map.put("service_charges", "" + servicecharges.getText());
                map.put("components_name", "" + componentsname.getText());
                map.put("component_charges", amount(componentcharges));
                map.put("new_component_charges", amount(newcomponentcharges));
                // The dialog adds "ispaid" to the map and calls saveData with it.
                new ReceivePaymentDialog(CreateInvoice.this, map);
            }
        });
    }

    /** An empty charge field counts as 0. */
    private String amount(EditText editText) {
        // Trimming first means a field holding only spaces also becomes "0", while " 40 " is sent
        // as "40".
        String text = ("" + editText.getText()).trim();
        return text.length() == 0 ? "0" : text;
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
        // After setCustomView the custom view's parent is the support Toolbar; clearing its
        // content insets lets the bar span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView = (TextView) findViewById(R.id.txt_user_name);
        textView.setText("Invoice");
        View logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Completes the job with the invoice map (booking_id, status COMPLETED, the charges, ispaid).
     * On success the dashboard gets RESULT_OK and this screen closes.
     */
    public void saveData(Map<String, String> map) {
        // The reply's status is compared as text, so a JSON false and the strings "false" or
        // "False" all count as failure, and any other value counts as success. A reply that is not
        // JSON or lacks status throws and is only logged, so the screen stays open with no toast.
        new ServerHandler().sendToServer(CreateInvoice.this, "jobAction", map, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = "" + object.get("status");
                    if (status.equals("false") || status.equals("False")) {
                        showtoast.showToast(CreateInvoice.this, "" + object.get("message"));
                    } else {
                        // The result has to be set before finish, or the caller would not receive
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
