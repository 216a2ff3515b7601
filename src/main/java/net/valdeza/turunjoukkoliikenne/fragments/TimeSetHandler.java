package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import app.shop.core.util.TimeProvider;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.payiq.otksamara.R;

public class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
    private Calendar calendar;
    private Date selectedDate;
    final TimeSetOwnerFragment owner;
    private TextView timeText;
    private Context context;

    private DateFormat timeFormat;

    /**
     * Creates a new TimeSetHandler.
     * @param owner The parent fragment.
     */
    TimeSetHandler(TimeSetOwnerFragment owner, TextView timeText, Context context) {
        this.owner = owner;
        this.timeText = timeText;
        this.context = context;
    }

    public void showTimePicker() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.calendar.get(Calendar.MINUTE);
        boolean timeFormatIs24h = android.text.format.DateFormat.is24HourFormat(this.owner.getActivity());
        TimePickerDialog timePicker = new TimePickerDialog(this.context, R.style.MaterialDatePickerTheme, this, hour, minute,
                timeFormatIs24h);
        timePicker.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        if (this.timeFormat == null) {
            this.timeFormat = android.text.format.DateFormat.getTimeFormat(this.owner.getActivity());
        }

        long nt = TimeProvider.getInstance().now();
        this.selectedDate = new Date(nt);

        this.calendar.setTime(this.selectedDate);
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);

        String fmtStr = this.timeFormat.format(this.calendar.getTime());
        this.owner.calendar = this.calendar;
        if (fmtStr.length() > 0) {
            this.owner.timeLabel.setText(this.owner.setTimeText);
            this.timeText.setText(fmtStr);
            int color = ContextCompat.getColor(this.owner.getActivity(), R.color.black);
            this.owner.timeValueView.setTextColor(color);
        } else {
            this.owner.timeLabel.setText(this.owner.unsetTimeText);
        }
    }
}
