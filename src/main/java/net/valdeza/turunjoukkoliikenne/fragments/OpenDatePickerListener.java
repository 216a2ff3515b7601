package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

class OpenDatePickerListener implements View.OnClickListener {
    final MapFragment fragment;

    OpenDatePickerListener(MapFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = new DatePickerFragment();
        picker.setDateSelectListener(fragment.dateSelectListener);
        picker.show(fragment.getParentFragmentManager(), "datePicker");
    }
}
