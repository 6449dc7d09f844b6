/*
 * Asks, over the CreateInvoice screen, whether payment was received, and records the answer in the
 * caller's map before handing the map to the activity's saveData. The dialog is shown as soon as
 * the object is built. Its shared layout's title and two buttons are relabelled at the end. "No"
 * stores "Not Paid" under "ispaid" and "Yes" stores "paid". Tapping the outer area closes the
 * dialog with neither a write nor a save.
 */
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

public class ReceivePaymentDialog {

    private Dialog dialog;

    public ReceivePaymentDialog(final CreateInvoice activity, final Map<String,String>data) {


                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // ShowVistingChargesDialog uses this same layout, so the texts are replaced below
                // rather than taken from the layout.
                dialog.setContentView(R.layout.messagebeforetostartjob);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // With cancelling off, the back button does nothing, so the three listeners below
                // are the only ways to close the dialog.
                dialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();


                // This path skips saveData, so the invoice data is not saved when the user taps
                // outside the buttons.
                dialog.findViewById(R.id.outer_relative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();


                    }
                });

                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        // The caller's map is changed in place, and any earlier "ispaid" value is
                        // overwritten before the save.
                        data.put("ispaid","Not Paid");

                        activity.saveData(data);

                    }

                });

                dialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is closed before saveData runs, so whatever saveData shows
                        // next is not covered by it.
                        dialog.dismiss();

                        data.put("ispaid","paid");

                        activity.saveData(data);

                    }
                });

        // These views were already inflated by setContentView, so setting text after show still
        // updates the visible dialog. The cancel and iagree views serve as both labels and
        // buttons.
        TextView titleMsg=(TextView)dialog.findViewById(R.id.title_msg);
        titleMsg.setText("Have you received the payment ?");
        TextView cancelText=(TextView)dialog.findViewById(R.id.cancel);
        cancelText.setText("No");
        TextView agreeText=(TextView)dialog.findViewById(R.id.iagree);
        agreeText.setText("Yes");



    }


}
