package app.lifecycle;

final class ResumeAction implements PendingAction {
    private final LifecycleFragment fragment;

    ResumeAction(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        fragment.delegate.onResume();
    }

    @Override
    public final int getState() {
        return 4;
    }
}
