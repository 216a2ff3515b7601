/*
 * Click listener that toggles the held checkbox, so a tap on a different view flips that box.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;
import android.widget.CheckBox;

class LoanCheckboxToggleListener implements View.OnClickListener {

    final CheckBox checkBox;

    LoanCheckboxToggleListener(LoanActivity activity, CheckBox checkbox) {
        this.checkBox = checkbox;
    }

    @Override
    public void onClick(View view) {
        this.checkBox.toggle();
    }
}
