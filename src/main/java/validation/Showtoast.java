package validation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import desk.icb.myapplication.Support;

/**
 * Shows short messages. A {message, tag} pair with the tag "yes" (Support's hint after repeated
 * permission refusals) shows the message in a dialog whose "Settings" button opens the app's
 * details page through Support.openAppSettings.
 */
public class Showtoast {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showToast(final Context context, String[] data) {
        if ("yes".equals(data[1]) && context instanceof Support) {
            new AlertDialog.Builder(context)
                    .setMessage(data[0])
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Support) context).openAppSettings();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            showToast(context, data[0]);
        }
    }
}
