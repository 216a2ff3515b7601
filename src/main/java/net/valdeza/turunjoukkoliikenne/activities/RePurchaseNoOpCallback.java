/*
 * A single shared LogoLoadedCallback for RePurchaseActivity; its onLoaded only reads a constant
 * into a local and changes no state.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;

public final class RePurchaseNoOpCallback implements LogoLoadedCallback {
    public static final RePurchaseNoOpCallback INSTANCE = new RePurchaseNoOpCallback();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private RePurchaseNoOpCallback() {
    }

    @Override
    public final void onLoaded() {
        int state = RePurchaseActivity.DEFAULT_ZERO;
    }
}
