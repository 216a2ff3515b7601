/*
 * Callback that receives a chosen date as a Calendar.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import java.util.Calendar;

public interface DateSelectListener {
    void onDateSelected(Calendar date);
}
