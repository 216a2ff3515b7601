package ride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Uses the address search the wizard opened: types the text, picks the first place found, returns the result. */
final class Places {

    private Places() {
    }

    static void choose(Activity wizard, String text) {
        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, started.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(text);
        layout.getChildAt(1).performClick();
        ListView found = (ListView) layout.getChildAt(2);
        found.performItemClick(null, 0, 0);
        shadowOf(wizard).receiveResult(started.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }
}
