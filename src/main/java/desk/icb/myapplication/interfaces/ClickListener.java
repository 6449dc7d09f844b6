/*
 * Receives tap and long-press events for a view at a list position.
 */
package desk.icb.myapplication.interfaces;

import android.view.View;

public interface ClickListener {

        public void onClick(View view, int position);
        public void onLongClick(View view, int position);


}
