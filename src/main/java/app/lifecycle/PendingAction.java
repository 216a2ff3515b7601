package app.lifecycle;

/**
 * An action to replay on a real {@link LifecycleDelegate} once the delegate
 * has been created.
 */
interface PendingAction {
    
    /**
     * Applies this action on the given delegate.
     *
     * @param delegate the delegate to apply the action on
     */
    void apply(LifecycleDelegate delegate);

    /**
     * Fragment state; used to clear pending actions that are irrelevant when
     * the fragment moves to a particular state.
     */
    int getState();
}
