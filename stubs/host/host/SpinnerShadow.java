package host;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Stand-in for the host's own spinner widget: Robolectric's spinner, telling its listener of a selection as Android
 * does: when the selection changed, on layout.
 * (Robolectric's own calls the listener at once on every setSelection, which loops a listener that sets the selection.)
 */
@Implements(AbsSpinner.class)
public class SpinnerShadow extends ShadowAbsSpinner {

    @Filter(order = Filter.Order.AFTER)
    @Override
    protected void setSelection(int position) {
    }
}
