/*
 * Stateless singleton click listener. onClick only reads ServiceInfoSearchActivity.DEFAULT_VALUE
 * into a local, so a click changes nothing here.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

public final class StoreSubjectsClickListener
        implements View.OnClickListener {
    public static final StoreSubjectsClickListener INSTANCE =
            new StoreSubjectsClickListener();

    private StoreSubjectsClickListener() {

    }

    @Override
    public final void onClick(View view) {
        int value = ServiceInfoSearchActivity.DEFAULT_VALUE;
    }
}
