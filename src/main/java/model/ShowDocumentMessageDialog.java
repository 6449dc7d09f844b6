/*
 * Shows a full-screen message over the UploadDocuments screen using the showdocumentmsg_dialog
 * layout. The dialog is built and shown as soon as the object is created. The activity serves only
 * as the dialog's context, and no result is passed back to it.
 */
package model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.UploadDocuments;

public class ShowDocumentMessageDialog {

    private Dialog dialog;

    public ShowDocumentMessageDialog(final UploadDocuments activity) {


                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.showdocumentmsg_dialog);

                // The existing window attributes are copied in first, so only width and height are
                // overridden.
                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // The back button cannot close it, so the iagree listener below is the only way
                // out.
                dialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();




                // Tapping it closes the message and does nothing else.
                dialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });





    }
}
