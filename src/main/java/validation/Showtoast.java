package validation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Shows short messages. A {message, tag} pair with the tag "yes" shows the message in a dialog
 * whose "Settings" button opens this app's system details page.
 */
public class Showtoast {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showToast(final Context context, String[] data) {
        if (data.length > 1 && "yes".equals(data[1]) && context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage(data[0])
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            showToast(context, data[0]);
        }
    }
}
