/*
 * Shared listener for tasks returning Void; onSuccess ignores its argument and does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import lib.tasks.core.api.listeners.SuccessListener;

public final class VoidSuccessListener implements SuccessListener<Void> {

    public static final VoidSuccessListener instance = new VoidSuccessListener();
    private VoidSuccessListener() {}


    @Override
    public final void onSuccess(final Void t) {
    }
}
