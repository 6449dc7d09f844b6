/*
 * Asks for confirmation before a booking starts from the ViewNearestT screen, using the same
 * layout as the payment question but with the layout's own texts unchanged. The dialog is built
 * and shown as soon as the object is created. Only the iagree button passes the booking map on to
 * the activity's startBooking. Both the cancel button and a tap on the outer area simply close it.
 * The map is passed on as it was received.
 */
package model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import desk.icb.myapplication.R;
import desk.icb.myapplication.userpackage.ViewNearestT;

import java.util.Map;

public class ShowVistingChargesDialog {

    private Dialog dialog;

    public ShowVistingChargesDialog(final ViewNearestT activity, final Map<String,String>data) {


                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.messagebeforetostartjob);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // Cancelling is off, so the three listeners below are the only ways to close the
                // dialog.
                dialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();


                dialog.findViewById(R.id.outer_relative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();


                    }
                });

                // The activity is not told about the cancel, so no booking starts and nothing else
                // happens.
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();


                    }
                });

                dialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is dismissed before startBooking runs, so it is no longer
                        // showing while the booking starts.
                        dialog.dismiss();

                        activity.startBooking(data);

                    }
                });





    }


}
