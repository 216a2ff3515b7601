package net.valdeza.turunjoukkoliikenne.dialogs;

import android.graphics.drawable.Drawable;

/**
 * Delayed task that puts a fixed drawable back on the fingerprint dialog's icon, which ends the
 * error animation.
 */
class SetImageRunnable implements Runnable {
    final Drawable drawable;
    final FingerprintDialog owner;

    SetImageRunnable(FingerprintDialog owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    public void run() {
        owner.iconView.setImageDrawable(drawable);

    }
}
