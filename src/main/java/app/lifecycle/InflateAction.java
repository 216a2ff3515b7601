/*
 * Queued inflate call that passes the activity and both bundles to onInflate. State 0 is the
 * lowest, so trimming the queue inflate, create, destroy at 4 removes only destroy.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

final class InflateAction implements PendingAction {
    private final Activity activity;
    private final LifecycleFragment fragment;
    private final Bundle outState;
    private final Bundle savedState;

    InflateAction(LifecycleFragment fragment, Activity activity, Bundle savedState, Bundle outState) {
        this.fragment = fragment;
        this.activity = activity;
        this.savedState = savedState;
        this.outState = outState;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onInflate(activity, savedState, outState);
    }

    @Override
    public final int getState() {
        return 0;
    }
}
