/*
 * Click handler for a checkbox: it reads the checked state at click time and passes it to
 * MainActivity.setAlertVisibility for the stored activity.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;
import android.widget.CheckBox;

class GoAwayCheckClickListener implements View.OnClickListener {
    final MainActivity activity;
    final CheckBox checkBox;

    GoAwayCheckClickListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    public void onClick(View view) {
        MainActivity.setAlertVisibility(this.activity, this.checkBox.isChecked());
    }
}
