/*
 * Opens a full-screen dialog over MainDashBoard with details taken from a map marker's title. The
 * title is split on '=', and the number of parts decides which rows appear. With one part only the
 * name shows. With two parts the job count is added and the rating row is hidden. With three parts
 * all rows are filled. Tapping the outer area closes the dialog. A title made only of '=' gives a
 * toast and no dialog.
 */
package model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.userpackage.MainDashBoard;

import validation.Showtoast;

public class ShowUserInfoOnMarker {

    private Dialog dialog;

    /**
     * markerTitle must not be null, since split on it would throw.
     */
    public ShowUserInfoOnMarker(final MainDashBoard activity, final String markerTitle) {


        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.showmerchant_info_on_marker);

        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        lp1.copyFrom(window.getAttributes());

        // Cancelling is off, so only the outer-area tap or the empty-title branch below closes the
        // dialog.
        dialog.setCancelable(false);

        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp1);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        TextView markerUserName = (TextView) dialog.findViewById(R.id.markerusername);
        TextView markerjobcompleted = (TextView) dialog.findViewById(R.id.markerjobcomleted);
        TextView markerRatings = (TextView) dialog.findViewById(R.id.markerratings);
        RelativeLayout outer_relative = (RelativeLayout) dialog.findViewById(R.id.outer_relative);
        LinearLayout jobcompleted_linear = (LinearLayout) dialog.findViewById(R.id.jobcompleted_linear);
        LinearLayout ratingslinear = (LinearLayout) dialog.findViewById(R.id.ratinglinear);

        dialog.findViewById(R.id.outer_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // Format: name[=jobsCompleted[=rating]]
        String[] s = markerTitle.split("=");
        // String.split drops trailing empty parts, so "Ann=" gives one part and takes this branch,
        // while "Ann==4" keeps the middle empty part and fills three rows with a blank job count.
        // Four or more parts, such as "a=b=c=d", match no branch: no text is set and no row is
        // hidden.
        if (s.length == 1) {
            markerUserName.setText(s[0]);
            ratingslinear.setVisibility(View.GONE);
            jobcompleted_linear.setVisibility(View.GONE);
        } else if (s.length == 2) {

            markerUserName.setText(s[0]);
            // The count is shown as the raw text after the first '='. It is not parsed, so any
            // text is accepted.
            markerjobcompleted.setText(s[1]);
            ratingslinear.setVisibility(View.GONE);
        } else if (s.length == 3) {

            markerUserName.setText(s[0]);
            markerjobcompleted.setText(s[1]);
            // The star is appended to the raw text, so "4.5" is shown as "4.5*".
            markerRatings.setText(s[2] + "*");
        } else if (s.length == 0) {

            // Reached only when markerTitle holds nothing but '=' characters, such as "==". An empty
            // string still yields one empty part and takes the first branch. With nothing to show
            // the dialog closes, since it cannot be cancelled.
            outer_relative.setVisibility(View.GONE);
            dialog.dismiss();
            // The toast is shown against the activity, because the dialog has already been
            // dismissed.
            Showtoast st=new Showtoast();
            st.showToast(activity,"No information found");
        }


    }


}
