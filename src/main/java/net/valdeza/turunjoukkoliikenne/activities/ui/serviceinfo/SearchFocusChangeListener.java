/*
 * Stateless singleton focus listener. onFocusChange only reads
 * ServiceInfoSearchActivity.DEFAULT_VALUE into a local, so a focus change has no other effect
 * here.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

public final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public static final SearchFocusChangeListener INSTANCE =
            new SearchFocusChangeListener();

    private SearchFocusChangeListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int value = ServiceInfoSearchActivity.DEFAULT_VALUE;
    }
}
