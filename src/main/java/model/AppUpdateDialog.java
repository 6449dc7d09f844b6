/*
 * Shows a full-screen update prompt when the version number from the server differs from the
 * installed version code. The server value is parsed and truncated to an int, the installed code
 * is read from the package manager, and only on a mismatch is a new dialog built and shown. The
 * prompt cannot be cancelled. Its update button opens the app's store page and then closes the
 * dialog. Any failure along the way is only printed, and no dialog appears.
 */
package model;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import desk.icb.myapplication.R;

public class AppUpdateDialog {

    /**
     * Kept between calls on the same instance, so a later call can close the prompt an earlier
     * call left open.
     */
    private Dialog appUpdatedDialog;

    public void appupdatedDialog(final FragmentActivity activity, String oncreate, String serverversion, final String msg) {
        try {

            // The fraction is dropped, so "12.7" becomes 12. A value that is not a number, or a
            // null, throws and ends up in the catch below.
            int newAppVersion = (int) Float.parseFloat(serverversion);
            int deviceVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionCode;
            // Any mismatch opens the prompt, whether the server number is higher or lower: server
            // 11 against device 12 shows it too.
            if (newAppVersion != deviceVersion) {
                // Closes the earlier prompt so that repeated calls do not stack dialogs.
                if (appUpdatedDialog != null && appUpdatedDialog.isShowing())
                    appUpdatedDialog.dismiss();

                appUpdatedDialog = new Dialog(activity);
                appUpdatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                appUpdatedDialog.setContentView(R.layout.updateapp);

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

                Window window = appUpdatedDialog.getWindow();
                // The current attributes are copied so that only width and height change when they
                // are written back.
                lp1.copyFrom(window.getAttributes());

                appUpdatedDialog.setCancelable(false);

                lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(lp1);
                appUpdatedDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                appUpdatedDialog.show();

                final TextView newUpdateText=(TextView)appUpdatedDialog.findViewById(R.id.newUpdateText);
                newUpdateText.setText(msg);

                appUpdatedDialog.findViewById(R.id.updatenow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_VIEW with a web URI lets the platform choose the app that handles
                        // the store page. The dialog is dismissed only after that activity is
                        // started.
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=desk.icb.myapplication"));
                        activity.startActivity(marketIntent);
                        appUpdatedDialog.dismiss();
                    }
                });

            }

        } catch (Exception e) {

            // The caller gets no signal of failure, only a printed stack trace.
            e.printStackTrace();
        }

    }


}
