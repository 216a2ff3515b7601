/*
 * Receives Integer updates through one shared instance; the private constructor keeps instance the
 * only object of this class.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import androidx.lifecycle.Observer;

/**
 * A simple callback that can receive from LiveData.
 */
public final class ViewModelStateObserver implements Observer<Integer> {

    public static final ViewModelStateObserver instance = new ViewModelStateObserver();
    private ViewModelStateObserver() {}

    @Override
    public final void onChanged(final Integer t) {
        String message = "View Model state - onChanged: " + t;
    }
}
