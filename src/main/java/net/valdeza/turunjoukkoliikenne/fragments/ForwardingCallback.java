/*
 * Result handler that passes each response, together with the wrapped listener, to the target
 * fragment's onSettingsSaved, and always reports the response as handled.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import app.model.Response;
import app.user.ConsumerResultHandler;

public final class ForwardingCallback implements ConsumerResultHandler {
    public final NativeSettingsFragment target;
    public final ConsumerResultHandler listener;

    public ForwardingCallback(NativeSettingsFragment target, ConsumerResultHandler listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final boolean handle(Response response) {
        target.onSettingsSaved(listener, response);
        return true;
    }
}
