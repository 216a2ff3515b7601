/*
 * Lets the user pick a pickup time for a travel order fragment. showTimePicker opens a themed
 * TimePickerDialog at the stored calendar's time. onTimeSet puts the chosen hour and minute onto
 * the server's current date, hands the calendar to the owner, and updates the owner's button and
 * time text. showTimePicker must run first, because onTimeSet uses the calendar that
 * showTimePicker creates.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import app.util.ServerTime;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import net.payiq.otksamara.R;

public class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
    /**
     * Created on the first showTimePicker call and then reused. The same instance is given to the
     * owner, so a later pick also changes the owner's pickupTimeCalendar.
     */
    private Calendar calendar;
    private Date selectedDate;
    final TravelOrderDateTimeFragment owner;
    private TextView timeText;
    private Context context;

    /**
     * Time format for the owner's locale, created on the first onTimeSet.
     */
    private DateFormat timeFormat;

    /**
     * Creates a new TimeSetHandler.
     * @param owner The parent fragment.
     */
    TimeSetHandler(TravelOrderDateTimeFragment owner, TextView timeText, Context context) {
        this.owner = owner;
        this.timeText = timeText;
        this.context = context;
    }

    public void showTimePicker() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // The picker opens at the last picked time, or at the device's current time the first
        // time.
        int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.calendar.get(Calendar.MINUTE);
        // Follows the device's 12- or 24-hour setting.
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

        // The date comes from server time, and only hour and minute are overwritten. Example:
        // server time 14:03:27 with a pick of 09:15 gives 09:15:27 on that day.
        long nt = ServerTime.getInstance().now();
        this.selectedDate = new Date(nt);

        this.calendar.setTime(this.selectedDate);
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);

        String fmtStr = this.timeFormat.format(this.calendar.getTime());
        this.owner.pickupTimeCalendar = this.calendar;
        // An empty formatted string puts the as-soon-as-possible text back on the button.
        // Otherwise the button shows the select text and the time is drawn in black.
        if (fmtStr.length() > 0) {
            this.owner.pickupTimeButton.setText(this.owner.selectText);
            this.timeText.setText(fmtStr);
            int color = ContextCompat.getColor(this.owner.getActivity(), R.color.black);
            this.owner.pickupTimeView.setTextColor(color);
        } else {
            this.owner.pickupTimeButton.setText(this.owner.asSoonAsPossibleText);
        }
    }
}
