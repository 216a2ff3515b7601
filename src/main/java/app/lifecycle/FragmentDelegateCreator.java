package app.lifecycle;

import java.util.LinkedList;

/**
 * Stores the created delegate in its {@link LifecycleFragment} and replays the pending actions on it.
 */
final class FragmentDelegateCreator implements DelegateCreator {
    private final LifecycleFragment fragment;

    FragmentDelegateCreator(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelegateCreated(LifecycleDelegate delegate) {
        fragment.delegate = delegate;
        for (final PendingAction action : (LinkedList<PendingAction>) fragment.pendingActions) {
            action.apply(fragment.delegate);
        }
        fragment.pendingActions.clear();
        fragment.savedInstanceState = null;
    }
}
