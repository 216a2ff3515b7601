/*
 * Handles a date picked for the date-time step: shows it in the device's long date format, stores
 * the Calendar as the fragment's pickupDate and switches the pickup button to selectText. Because
 * the button then no longer reads asSoonText, PickupTimeClickListener takes the chosen-date path
 * on its next click.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import net.valdeza.turunjoukkoliikenne.fragments.DateSelectListener;
import net.payiq.otksamara.R;

class ReturnDateListener implements DateSelectListener {
    final FolixOrderDateTimeFragment fragment;

    ReturnDateListener(FolixOrderDateTimeFragment FODTF) {
        fragment = FODTF;
    }//ctor

    @Override
    public void onDateSelected(Calendar selectedDate) {
        String returnDate = "returnDate "+selectedDate;
        // Clears the red that PickupTimeClickListener sets when the date was missing.
        int color = ContextCompat.getColor(fragment.getActivity(), R.color.black);
        fragment.pickupDateView.setTextColor(color);
        java.text.DateFormat dateFormat =
                DateFormat.getLongDateFormat(fragment.getActivity());
        String dateString = dateFormat.format(selectedDate.getTime());
        fragment.pickupDateView.setText(dateString);
        fragment.pickupDate = selectedDate;
        fragment.pickupTimeButton.setText(fragment.selectText);
    }//onDateSelected
}//class ReturnDateListener
