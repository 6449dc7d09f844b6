package model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.CreateInvoice;

import java.util.Map;

/**
 * Asks whether payment arrived, writes the answer into the caller's map, then hands the map to
 * saveData.
 */
public class ReceivePaymentDialog {

    private Dialog appUpdatedDialog;

    public ReceivePaymentDialog(final CreateInvoice activity, final Map<String,String>data) {


                if (appUpdatedDialog != null && appUpdatedDialog.isShowing())
                    appUpdatedDialog.dismiss();

                appUpdatedDialog = new Dialog(activity);
                appUpdatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                appUpdatedDialog.setContentView(R.layout.messagebeforetostartjob);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = appUpdatedDialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // Back and outside taps cannot close it, so one of the three click handlers below
                // is the only way out.
                appUpdatedDialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                appUpdatedDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                appUpdatedDialog.show();


                // Tapping the outer area closes the dialog without writing "ispaid" or calling
                // saveData, so nothing is recorded.
                appUpdatedDialog.findViewById(R.id.outer_relative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        appUpdatedDialog.dismiss();


                    }
                });

                appUpdatedDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        appUpdatedDialog.dismiss();

                        // This writes into the map the caller passed in and overwrites any earlier
                        // "ispaid" value.
                        data.put("ispaid","Not Paid");

                        activity.saveData(data);

                    }

                });

                appUpdatedDialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        appUpdatedDialog.dismiss();

                        data.put("ispaid","paid");

                        activity.saveData(data);

                    }
                });

        // The layout is shared with the visiting-charges prompt, so the title and both button
        // labels are replaced here.
        TextView titleMsg=(TextView)appUpdatedDialog.findViewById(R.id.title_msg);
        titleMsg.setText("Have you received the payment ?");
        TextView cancelText=(TextView)appUpdatedDialog.findViewById(R.id.cancel);
        cancelText.setText("No");
        TextView agreeText=(TextView)appUpdatedDialog.findViewById(R.id.iagree);
        agreeText.setText("Yes");



    }


}
