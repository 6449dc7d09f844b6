/*
 * Admin screen that confirms a tiffin has been received for an order. The scan button starts the
 * bundled QR scanner with request code 105. onActivityResult takes the text after the first '?' in
 * the scan and places it in the bookingid field, which can also be typed into. Submit posts that
 * text as order_id to the server's receiveTiffin action, and a toast reports the JSON reply. The
 * field is the only state shared between the scan path and the submit path.
 */
package desk.icb.myapplication.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import validation.Showtoast;

public class ReceiveTF extends AppCompatActivity {
/**
 * Order id waiting to be submitted, written by a scan or by the user.
 */
private TextView bookingidtxt;
    private Showtoast showtoast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_tf);
        showtoast=new Showtoast();
        customizActionBar();
        bookingidtxt=findViewById(R.id.bookingid);
        findViewById(R.id.receivetf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrcode();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing while the field is empty. Otherwise its exact text,
                // including whitespace, becomes order_id.
                if (bookingidtxt.getText().toString().length()>0){
                    saveBookingData(bookingidtxt.getText().toString());
                }
            }
        });
    }

    /**
     * Asks the bundled capture activity for a QR-only scan. If launching it throws, the catch
     * falls back to the scanner app's store page.
     */
    public void scanQrcode() {
        try {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.setAction("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 105);
        } catch (Exception e) {
            Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying any request code other than 105 shows "Invalid address.", and a scan
        // that does not return RESULT_OK is ignored.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                String scan_data = data.getStringExtra("SCAN_RESULT");
                System.out.println("scan code==="+scan_data);
                // The regex escapes '?' so it matches literally, and only the second piece is
                // kept. For example, "x?17" yields 17 and "x?17?9" also yields 17. "x" and "x?"
                // give a single piece and are reported as invalid.
                String[] split = scan_data.split("\\?");
                if (split.length>1){
                    bookingidtxt.setText(split[1]);
                }else {
                    showtoast.showToast(this,"Invalid QR code");
                }

            }
        } else {
            showtoast.showToast(this, "Invalid address.");
        }
    }
    /**
     * The ServerHandler callback reports the outcome later, once the reply arrives.
     */
    private void saveBookingData(String bookingid) {
        Map<String,String> params=new HashMap<>();
        params.put("order_id",bookingid);
        new ServerHandler().sendToServer(this, "receiveTiffin", params, 0, new CallBack() {
            @Override
            public void getRespone(String data, ArrayList<Object> array) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // Only a status whose text equals "true", ignoring case, counts as received. A
                    // non-JSON reply or a missing key goes to the catch and shows the same "Not
                    // Received" toast.
                    if (jo.getString("status").equalsIgnoreCase("true")) {
                        showtoast.showToast(ReceiveTF.this, "Tiffin received successfully");
                    } else {
                        showtoast.showToast(ReceiveTF.this, "Not Received");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showtoast.showToast(ReceiveTF.this, "Not Received");
                }
            }
        });
    }
    /**
     * Shares the admin bar layout, titled "Receive Tiffin". The logo acts as a back button by
     * finishing the activity.
     */
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
        TextView titleView = (TextView) findViewById(R.id.txt_user_name);

        titleView.setText("Receive Tiffin");

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
