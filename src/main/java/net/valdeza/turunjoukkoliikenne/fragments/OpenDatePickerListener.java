/*
 * Click handler that opens a new date picker dialog in the parent fragment manager under the tag
 * datePicker. The chosen date goes to the fragment's dateTimeListener.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class OpenDatePickerListener implements View.OnClickListener {
    final TravelOrderDateTimeFragment fragment;

    OpenDatePickerListener(TravelOrderDateTimeFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = new DatePickerFragment();
        picker.setDateSelectListener(fragment.dateTimeListener);
        picker.show(fragment.getParentFragmentManager(), "datePicker");
    }
}
