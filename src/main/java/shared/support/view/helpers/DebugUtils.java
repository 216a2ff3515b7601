/*
 * View helpers of the service info screens: animation steps and the icons of the filter switches.
 */
package shared.support.view.helpers;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class DebugUtils {

    private DebugUtils() {
    }

    /** Moves from start towards end by the fraction t, added to base (normally start). */
    public static float lerp(float end, float start, float t, float base) {
        return base + (end - start) * t;
    }

    /** Shows the drawable as the icon of a filter switch. */
    public static void setSwitchIcon(Fragment fragment, int drawableRes, View switchView) {
        if (fragment.getActivity() != null) {
            switchView.setBackground(ContextCompat.getDrawable(fragment.getActivity(), drawableRes));
        }
    }
}
