package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.ServerTime;

import java.util.Calendar;
import java.util.Date;

import net.payiq.otksamara.R;

class PickupTimeClickListener implements View.OnClickListener {
    final PickupFragment pickupFragment;



    @Override
    public void onClick(View view) {
        long millis = 0;
        if (pickupFragment.pickupTimeView.getText().equals(pickupFragment.timePlaceholder)) {
            ServerTime time = ServerTime.getInstance();
            long nowTime = time.now();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(nowTime));
            calendar.set(Calendar.SECOND, 0);
            Date pickupTimeInt = calendar.getTime();
            millis = pickupTimeInt.getTime();
            String outstr = ("selected pickup time in local time : " + pickupTimeInt);
        } else {
            if (pickupFragment.dateView.getText().equals(pickupFragment.datePlaceholder)) {
                int color = ContextCompat.getColor(pickupFragment.getActivity(), R.color.red);
                pickupFragment.dateView.setTextColor(color);
                return;
            } else if (pickupFragment.hintView.getText().equals(pickupFragment.hintPlaceholder)) {
                int color = ContextCompat.getColor(pickupFragment.getActivity(), R.color.red);
                pickupFragment.hintView.setTextColor(color);
                return;
            } else {
                int colorid = ContextCompat.getColor(pickupFragment.getActivity(), R.color.black);
                pickupFragment.hintView.setTextColor(colorid);

                Date pickupTime = pickupFragment.selectedDate();
                if (pickupTime != null) {

                    pickupTime.toString();

                    millis = pickupTime.getTime();

                }
            }
        }

        pickupFragment.timeCallback.onTimeSelected(millis);
        pickupFragment.pickupTimeView.setEnabled(false);
        pickupFragment.confirmButton.setEnabled(false);
        pickupFragment.cancelButton.setEnabled(false);
        pickupFragment.indexCallback.onIndexSelected(3);

    }

    PickupTimeClickListener(PickupFragment pickupFragment) {
        this.pickupFragment = pickupFragment;
    }
}
