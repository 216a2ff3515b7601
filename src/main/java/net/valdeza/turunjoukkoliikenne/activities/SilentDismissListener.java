/*
 * Stateless, singleton dismiss listener; its onDismiss only copies RePurchaseActivity.DEFAULT_ZERO
 * into a local, so closing the dialog has no other effect.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;

public final class SilentDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        int DEFAULT_ZERO = RePurchaseActivity.DEFAULT_ZERO;

    }

    private SilentDismissListener() {
    }

    public static final SilentDismissListener INSTANCE = new SilentDismissListener();
}
