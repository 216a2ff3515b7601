package net.valdeza.turunjoukkoliikenne.fragments;

import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import net.payiq.otksamara.R;

class ReturnDateListener implements DateSelectListener {
    final TravelDateFragment fragment;

    ReturnDateListener(final TravelDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected( Calendar calendar )
    {
        String temp = "returnDate " + calendar;

        // Set the return date
        int c = ContextCompat.getColor( fragment.getActivity(), R.color.black );
        fragment.returnDateText.setTextColor( c );
        String date = DateFormat.getLongDateFormat( fragment.getActivity() ).format( calendar.getTime() );
        fragment.returnDateText.setText( date );

        fragment.returnDate = calendar;

        fragment.summaryView.setText(fragment.summaryText);
    }
}
