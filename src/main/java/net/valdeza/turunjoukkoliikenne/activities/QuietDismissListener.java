/*
 * Stateless dismiss listener reached only through INSTANCE; onDismiss just reads
 * RePurchaseActivity.DEFAULT_ZERO into a local, so dismissal triggers nothing else.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class QuietDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        int DEFAULT_ZERO = RePurchaseActivity.DEFAULT_ZERO;
    }

    private QuietDismissListener() {
    }

    public static final QuietDismissListener INSTANCE = new QuietDismissListener();
}
