package app.lifecycle;

/**
 * A callback to handle the creation of a delegate.
 */
public interface DelegateCreator {
    
    /**
     * Does things with the new delegate.
     *
     * @param delegate the created delegate
     */
    void onDelegateCreated(LifecycleDelegate delegate);
}
