package app.lifecycle;

final class StartAction implements PendingAction {
    private final LifecycleFragment fragment;

    StartAction(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onStart();
    }

    @Override
    public final int getState() {
        return 3;
    }
}
