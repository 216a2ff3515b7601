/*
 * Receives Boolean updates through one shared instance; the private constructor leaves instance as
 * the only object of this class.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import androidx.lifecycle.Observer;

/**
 * A simple callback that can receive from LiveData.
 */
public final class ExitBackPressedObserver implements Observer<Boolean> {

    public static final ExitBackPressedObserver instance = new ExitBackPressedObserver();
    private ExitBackPressedObserver() {}

    @Override
    public final void onChanged(final Boolean t) {
        String message = "exitOnBackPressed. Allow exit " + t;
    }
}
