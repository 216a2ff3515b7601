/*
 * Date-picker callback for a TravelOrderDateTimeFragment. It shows the chosen date in
 * pickupDateView in black, using the device's long date format, and stores the Calendar as
 * pickupDateCalendar.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import net.payiq.otksamara.R;

class ReturnDateListener implements DateSelectListener {
    final TravelOrderDateTimeFragment fragment;

    ReturnDateListener(final TravelOrderDateTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected( Calendar calendar )
    {
        String temp = "returnDate " + calendar;

        // Set the return date
        int c = ContextCompat.getColor( fragment.getActivity(), R.color.black );
        fragment.pickupDateView.setTextColor( c );
        String date = DateFormat.getLongDateFormat( fragment.getActivity() ).format( calendar.getTime() );
        fragment.pickupDateView.setText( date );

        fragment.pickupDateCalendar = calendar;

        // Whatever label the time button showed is replaced by the fragment's selectText after
        // each date pick.
        fragment.pickupTimeButton.setText(fragment.selectText);
    }
}
