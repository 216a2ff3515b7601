/*
 * Confirms the pickup time on the date-time step and moves the wizard on. The time is either the
 * current time from ServerTime, when the button still reads asSoonText, or the date and time the
 * user chose, after checking that neither view still shows its placeholder text. The result is
 * stored in the activity's timestamp before requestPayments is called, then the pickup, from and
 * to buttons are disabled and step 6 is requested.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

import app.util.ServerTime;
import net.payiq.otksamara.R;

class PickupTimeClickListener implements View.OnClickListener {
    final FolixOrderDateTimeFragment fragment;

    PickupTimeClickListener(FolixOrderDateTimeFragment FODTF) {
        fragment = FODTF;
    }//ctor
    @Override
    public void onClick(View v) {
        Date pickupDate;
        long pickupTimeMillis = 0;
        if (fragment.pickupTimeButton.getText().equals(fragment.asSoonText)) {
            // Seconds are zeroed but milliseconds are kept, so 12:34:56.789 becomes 12:34:00.789.
            long nowMillis = ServerTime.getInstance().now();
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(nowMillis));
            now.set(Calendar.SECOND, 0);
            Date pickupNow = now.getTime();
            pickupTimeMillis = pickupNow.getTime();
            String msg = "selected pickup time in local time : "+pickupNow;
        } else {
            //ensure date is selected
            if (fragment.pickupDateView.getText().equals(fragment.setDateText)) {
                // A view still showing its placeholder turns red and the click ends without
                // storing anything; ReturnDateListener turns the date view black again once a date
                // is picked.
                int color = ContextCompat.getColor(fragment.getActivity(), R.color.red);
                fragment.pickupDateView.setTextColor(color);
                return;
            } else if (fragment.pickupTimeView.getText().equals(fragment.setTimeText)) {
                int color = ContextCompat.getColor(fragment.getActivity(), R.color.red);
                fragment.pickupTimeView.setTextColor(color);
                return;
            }//ifelse
            // Both checks passed, so any red left on the time view from an earlier attempt is
            // cleared.
            int color = ContextCompat.getColor(fragment.getActivity(), R.color.black);
            fragment.pickupTimeView.setTextColor(color);
            pickupDate = fragment.getSelectedDateTime();
            // If no date-time can be built, pickupTimeMillis stays 0 and that 0 is still stored
            // and sent on.
            if (pickupDate != null) {
                pickupDate.toString();
                pickupTimeMillis = pickupDate.getTime();
            }//if
        }//ifelse

        // timeListener must be a StepCallbackHolder, or the cast throws ClassCastException.
        StepCallbackHolder callback = (StepCallbackHolder)fragment.timeListener;
        FolixOrderWizardActivity activity = callback.activity;
        // timestamp is set first so that requestPayments runs with the chosen time already on the
        // activity.
        activity.timestamp = pickupTimeMillis;
        callback.activity.requestPayments();
        //lock order confirm fields
        fragment.pickupTimeButton.setEnabled(false);
        fragment.fromButton.setEnabled(false);
        fragment.toButton.setEnabled(false);
        WizardStepNavigator sl = (WizardStepNavigator)fragment.selectionListener;
        sl.navigate(6);
    }
}
