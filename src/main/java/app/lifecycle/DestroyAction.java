/*
 * Queued destroy call with state 5, the highest, so trims from onPause (at 4) and onStop (at 5)
 * remove it when it is last in the queue.
 */
package app.lifecycle;

final class DestroyAction implements PendingAction {
    private final LifecycleFragment fragment;

    DestroyAction(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onDestroy();
    }

    @Override
    public final int getState() {
        return 5;
    }
}
