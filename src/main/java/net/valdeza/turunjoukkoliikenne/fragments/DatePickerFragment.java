/*
 * Dialog fragment that opens a themed date picker preset to today's date, with a DateSetListener
 * built around this fragment as the picker's callback. setDateSelectListener only stores the given
 * DateSelectListener in a field.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import net.payiq.otksamara.R;

public class DatePickerFragment extends DialogFragment {
    String dialogTag = "DatePickerFragment";
    DateSelectListener dateSelectListener;
    String title;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same form DatePickerDialog expects, so the value is
        // passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), R.style.MaterialDatePickerTheme, new DateSetListener(this), year, month, day);
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }
}
