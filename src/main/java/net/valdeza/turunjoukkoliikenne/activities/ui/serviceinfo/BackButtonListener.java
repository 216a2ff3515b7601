/*
 * Click listener that passes a view click to the held search activity's onBackPressed, so the
 * click acts like the system back action.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

public final class BackButtonListener implements View.OnClickListener {

    public final ServiceInfoSearchActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
        return;
    }

    public BackButtonListener(final ServiceInfoSearchActivity activity) {
        super();
        this.activity = activity;
    }
}
