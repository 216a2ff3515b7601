/*
 * Queued create call, replayed onto the fragment's delegate with the bundle captured when the call
 * was queued.
 */
package app.lifecycle;

import android.os.Bundle;

final class CreateAction implements PendingAction {
    private final LifecycleFragment fragment;
    private final Bundle savedState;

    CreateAction(LifecycleFragment fragment, Bundle savedState) {
        this.fragment = fragment;
        this.savedState = savedState;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onCreate(savedState);
    }

    @Override
    public final int getState() {
        // State 1 sits below the pause and stop thresholds of 4 and 5, so trimming never drops it.
        return 1;
    }
}
