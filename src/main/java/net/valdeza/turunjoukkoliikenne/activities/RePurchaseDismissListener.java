/*
 * Stateless dismiss listener used through its single shared INSTANCE; the private constructor
 * blocks any other instances.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class RePurchaseDismissListener implements DialogInterface.OnDismissListener {

    public static final RePurchaseDismissListener INSTANCE = new RePurchaseDismissListener();

    private RePurchaseDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int defaultValue = RePurchaseActivity.DEFAULT_ZERO;
    }
}
