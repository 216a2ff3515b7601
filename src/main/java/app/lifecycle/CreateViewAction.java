/*
 * Queued view-creation call. On replay it fills the placeholder FrameLayout that LifecycleFragment
 * has already returned to the host with the view the delegate builds, so the host keeps one
 * container while its content arrives later.
 */
package app.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class CreateViewAction implements PendingAction {
    private final LifecycleFragment fragment;
    private final LayoutInflater inflater;
    private final FrameLayout layout;
    private final ViewGroup parent;
    private final Bundle savedState;

    CreateViewAction(LifecycleFragment fragment, FrameLayout frameLayout, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.fragment = fragment;
        layout = frameLayout;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        // Clearing first removes the fallback message and button that were added while no delegate
        // existed, and any view left from an earlier replay.
        layout.removeAllViews();
        layout.addView(fragment.delegate.onCreateView(inflater, parent, savedState));
    }

    @Override
    public final int getState() {
        return 2;
    }
}
