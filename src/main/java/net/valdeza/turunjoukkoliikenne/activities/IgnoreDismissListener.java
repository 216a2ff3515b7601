/*
 * Stateless dismiss listener shared through INSTANCE; its onDismiss only reads
 * RePurchaseActivity.DEFAULT_ZERO into a local, so the dialog closes without further effect.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class IgnoreDismissListener implements DialogInterface.OnDismissListener {
    public static final IgnoreDismissListener INSTANCE = new IgnoreDismissListener();

    private IgnoreDismissListener() {
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        int DEFAULT_ZERO = RePurchaseActivity.DEFAULT_ZERO;

    }
}
