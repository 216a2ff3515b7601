/*
 * Date picker callback that stores the chosen day on the owning DatePickerFragment as a yyyy-MM-dd
 * title, then hands the same Calendar to that fragment's date listener, if one is set.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class DateSetListener
        implements DatePickerDialog.OnDateSetListener {
    final DatePickerFragment owner;

    DateSetListener(DatePickerFragment datePickerFragment) {
        this.owner = datePickerFragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int n, int n2, int n3) {
        // The Calendar starts at the current time and set(year, month, day) changes only the date,
        // so the time of day stays as it was; the month is zero-based as the picker reports it.
        Calendar day = Calendar.getInstance();
        day.set(n, n2, n3);
        // With Locale.ENGLISH the digits stay ASCII, so month index 0 with day 5 formats as
        // "-01-05" after the year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        this.owner.title = format.format(day.getTime());
        String dialogTag = this.owner.dialogTag;
        String title = this.owner.title;
        if (this.owner.dateSelectListener != null) {
            this.owner.dateSelectListener.onDateSelected(day);
        }
    }
}
