/*
 * Handles a finished pattern on a DrawAreaDialog. Patterns of two characters or fewer are ignored.
 * A longer pattern marks the dialog as detected, shows its warning border and clears the drawn
 * pattern. It then requests a stamp through ShopFacade, using a token built from the pattern by
 * DebugUtils.withPrefix.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import app.ShopFacade;
import common.DebugUtils;

import net.valdeza.turunjoukkoliikenne.pattern.PatternListener;

class PatternDoneListener implements PatternListener {
    final DrawAreaDialog dialog;

    PatternDoneListener(DrawAreaDialog dialog) {
        this.dialog = dialog;
    }

    @Override // net.valdeza.turunjoukkoliikenne.pattern.PatternListener
    public void onPatternComplete() {
        String pattern = this.dialog.patternView.getPattern();
        // With a length of 2 or less it returns before any dialog state changes, so a short stroke
        // stays on screen and no stamp request is sent.
        if (pattern.length() <= 2) {
            return;
        }
        this.dialog.patternDetected = true;
        String paymentToken = DebugUtils.withPrefix("self_", pattern);
        this.dialog.showWarningBorder();
        this.dialog.patternView.clearPattern();
        ShopFacade.getInstance().requestStamp(this.dialog.callback, this.dialog.config.getSeller().getCode(), paymentToken, this.dialog.stamp, null, null);
    }
}
