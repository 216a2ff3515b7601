/*
 * Shows a time picker for the date-time fragment and writes the picked time back. The chosen hour
 * and minute are applied to the server's current day and stored as the fragment's pickupTime, and
 * the fragment's label and button text are updated.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.ServerTime;
import net.payiq.otksamara.R;

public class TimePickerHandler implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {
    final FolixOrderDateTimeFragment fragment;
    private TextView textView;
    private Context context;
    private DateFormat timeFormat;
    private Calendar calendar;
    private Date selectedTime;

    TimePickerHandler(FolixOrderDateTimeFragment fragment, TextView textView, Context context) {
        this.fragment = fragment;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        show();
    }

    public void show() {
        // Created on the first show, so the dialog opens at the device's current hour and minute.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean is24HView = android.text.format.DateFormat.is24HourFormat(this.fragment.getActivity());
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, R.style.MaterialDatePickerTheme, this, hour, minute, is24HView);
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (timeFormat == null) {
            this.timeFormat = android.text.format.DateFormat.getTimeFormat(this.fragment.getActivity());
        }
        // The base moment comes from ServerTime, not the device clock, and only hour and minute
        // are replaced. With a server time of 09:12:37, picking 14:05 gives 14:05:37 on that day,
        // and a pick earlier than now stays in the past.
        Date startDate = new Date(ServerTime.getInstance().now());
        selectedTime = startDate;

        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        String timeBuf = timeFormat.format(calendar.getTime());
        // The fragment holds this same Calendar instance, so a later pick through this handler
        // also changes the stored pickupTime.
        this.fragment.pickupTime = calendar;

        // An empty formatted time leaves the label as it was and puts the as-soon text back on the
        // button.
        if (timeBuf.length() > 0) {
            fragment.pickupTimeButton.setText(this.fragment.selectText);
            this.textView.setText(timeBuf);

            fragment.pickupTimeView.setTextColor(androidx.core.content.ContextCompat.getColor(this.fragment.getActivity(), R.color.black));
        } else {
            fragment.pickupTimeButton.setText(this.fragment.asSoonText);
        }
    }
}
