/*
 * Keeps a target view's enabled state equal to a checkbox's checked state, so the view is usable
 * only while the box is checked.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.CompoundButton;

class LoanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final View checkTarget;

    LoanCheckedChangeListener(LoanActivity activity, View view) {
        this.checkTarget = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.checkTarget.setEnabled(checked);
    }
}
