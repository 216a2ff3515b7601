/*
 * On click, hands the address chosen in the to-fragment to the wizard activity and opens the
 * date-time step under the tag "DateTime". When the fragment has no chooseListener the click does
 * nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

import androidx.fragment.app.Fragment;

class DateTimeClickListener implements View.OnClickListener {
    final FolixOrderToFragment holder;

    DateTimeClickListener(FolixOrderToFragment fragment) {
        this.holder = fragment;
    }

    public void onClick(View v) {
        Fragment fragment;
        String tag;
        if(holder.chooseListener != null) {
            // chooseListener must be a DataCallbackHolder, or the cast throws ClassCastException;
            // the holder is the only route to the activity here.
            DataCallbackHolder callback = (DataCallbackHolder)holder.chooseListener;
            FolixOrderWizardActivity activity = callback.activity;
            // The address is copied before createDateTimeFragment runs, so activity.toAddress
            // already holds the choice when the new fragment is built.
            activity.toAddress = holder.toAddress;
            activity.toAddress.getAddressLine(0);
            activity.toAddress.getPremises();
            activity.toAddress.getLatitude();
            activity.toAddress.getLongitude();
            fragment = activity.createDateTimeFragment();
            tag = "DateTime";
            activity.showFragment(fragment, tag);
        }//if
    }//onClick
}//class DateTimeClickListener
