/*
 * Queued destroy-view call with state 4. The onPause trim at 4 removes it from the end of the
 * queue, but the onStop trim at 5 does not.
 */
package app.lifecycle;

final class DestroyViewAction implements PendingAction {
    private final LifecycleFragment fragment;

    DestroyViewAction(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onDestroyView();
    }

    @Override
    public final int getState() {
        return 4;
    }
}
