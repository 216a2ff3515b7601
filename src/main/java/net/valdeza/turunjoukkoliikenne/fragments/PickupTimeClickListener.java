/*
 * Turns the pickup choice on a date-time fragment into epoch milliseconds and then locks the
 * choice. When the pickup button shows the as-soon-as-possible text, server time is used.
 * Otherwise the date and time views must no longer show their placeholder texts. Once a choice is
 * accepted, the millis go to the date listener, three buttons are disabled and index 3 goes to the
 * time listener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.ServerTime;

import java.util.Calendar;
import java.util.Date;

import net.payiq.otksamara.R;

class PickupTimeClickListener implements View.OnClickListener {
    final TravelOrderDateTimeFragment pickupFragment;



    @Override
    public void onClick(View view) {
        long millis = 0;
        // Server time is used here, not device time, and only the seconds field is zeroed, so
        // 10:15:42.500 becomes 10:15:00.500.
        if (pickupFragment.pickupTimeButton.getText().equals(pickupFragment.asSoonAsPossibleText)) {
            ServerTime time = ServerTime.getInstance();
            long nowTime = time.now();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(nowTime));
            calendar.set(Calendar.SECOND, 0);
            Date pickupTimeInt = calendar.getTime();
            millis = pickupTimeInt.getTime();
            String outstr = ("selected pickup time in local time : " + pickupTimeInt);
        } else {
            // A placeholder still showing means no value was picked. The missing field turns red,
            // and the early return leaves every button enabled so the user can finish.
            if (pickupFragment.pickupDateView.getText().equals(pickupFragment.setDateText)) {
                int color = ContextCompat.getColor(pickupFragment.getActivity(), R.color.red);
                pickupFragment.pickupDateView.setTextColor(color);
                return;
            } else if (pickupFragment.pickupTimeView.getText().equals(pickupFragment.setTimeText)) {
                int color = ContextCompat.getColor(pickupFragment.getActivity(), R.color.red);
                pickupFragment.pickupTimeView.setTextColor(color);
                return;
            } else {
                int colorid = ContextCompat.getColor(pickupFragment.getActivity(), R.color.black);
                pickupFragment.pickupTimeView.setTextColor(colorid);

                Date pickupTime = pickupFragment.getPickupDateTime();
                // If the fragment yields no date, millis stays 0 and 0 is still reported below.
                if (pickupTime != null) {

                    pickupTime.toString();

                    millis = pickupTime.getTime();

                }
            }
        }

        pickupFragment.dateListener.onIdSelected(millis);
        pickupFragment.pickupTimeButton.setEnabled(false);
        pickupFragment.selectFromButton.setEnabled(false);
        pickupFragment.selectToButton.setEnabled(false);
        pickupFragment.timeListener.onIndexSelected(3);

    }

    PickupTimeClickListener(TravelOrderDateTimeFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
