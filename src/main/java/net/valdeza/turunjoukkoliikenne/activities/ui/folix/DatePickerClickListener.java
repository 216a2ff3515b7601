/*
 * Opens a new date picker dialog on each click of the date field of the date-time step.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.fragments.DatePickerFragment;

class DatePickerClickListener implements View.OnClickListener{
    final FolixOrderDateTimeFragment fragment;

    DatePickerClickListener(FolixOrderDateTimeFragment FODTF) {
        this.fragment = FODTF;
    }//ctor

    @Override
    public void onClick(View v) {
        DatePickerFragment pickerFragment = new DatePickerFragment();
        // The picker reports the chosen date to whatever fragmentListener holds at click time, and
        // is shown through the parent fragment manager under the tag "datePicker".
        pickerFragment.setDateSelectListener(fragment.fragmentListener);
        pickerFragment.show(fragment.getParentFragmentManager(), "datePicker");
    }//onClick
}//class DatePickerClickListener
