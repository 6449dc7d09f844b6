package model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.UploadDocuments;

/**
 * Full-screen notice about documents, with a single acknowledge button.
 */
public class ShowDocumentMessageDialog {

    private Dialog appUpdatedDialog;

    public ShowDocumentMessageDialog(final UploadDocuments activity) {


                if (appUpdatedDialog != null && appUpdatedDialog.isShowing())
                    appUpdatedDialog.dismiss();

                appUpdatedDialog = new Dialog(activity);
                appUpdatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                appUpdatedDialog.setContentView(R.layout.showdocumentmsg_dialog);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = appUpdatedDialog.getWindow();
                lp1.copyFrom(window.getAttributes());

                // Back and outside taps do nothing, so the iagree button is the only way to close
                // it.
                appUpdatedDialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                // copyFrom keeps the window's other attributes. Only width and height are
                // overridden, so the dialog fills the screen.
                window.setAttributes(lp1);
                appUpdatedDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                appUpdatedDialog.show();




                appUpdatedDialog.findViewById(R.id.iagree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        appUpdatedDialog.dismiss();
                    }
                });





    }
}
