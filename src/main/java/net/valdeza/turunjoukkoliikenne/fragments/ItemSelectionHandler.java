/*
 * Result handler that passes each Response to the settings fragment's onSettingsResponse and then
 * always returns false from handle.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class ItemSelectionHandler implements ConsumerResultHandler {
    public final NativeSettingsFragment fragment;

    @Override
    public final boolean handle(Response response) {
        fragment.onSettingsResponse(response);
        return false;
    }

    public ItemSelectionHandler(NativeSettingsFragment nativeSettingsFragment) {
        fragment = nativeSettingsFragment;
    }
}
