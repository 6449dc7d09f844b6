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

/**
 * Confirmation step before booking. Only the iagree button passes data on to startBooking.
 */
public class ShowVistingChargesDialog {

    private Dialog appUpdatedDialog;

    public ShowVistingChargesDialog(final ViewNearestT activity, final Map<String,String>data) {


                if (appUpdatedDialog != null && appUpdatedDialog.isShowing())
                    appUpdatedDialog.dismiss();

                appUpdatedDialog = new Dialog(activity);
                appUpdatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Uses the same layout as the payment prompt, but keeps the text the layout
                // defines.
                appUpdatedDialog.setContentView(R.layout.messagebeforetostartjob);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = appUpdatedDialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // Back and outside taps cannot close it.
                appUpdatedDialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                appUpdatedDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                appUpdatedDialog.show();


                // The outer tap and cancel both just close the dialog and start no booking.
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


                    }
                });

                appUpdatedDialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        appUpdatedDialog.dismiss();

                        // This dialog passes the map on unchanged.
                        activity.startBooking(data);

                    }
                });





    }


}
