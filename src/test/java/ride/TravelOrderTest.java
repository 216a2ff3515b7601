package ride;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.TravelOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderFromFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestBackend;

/**
 * The ride wizard's first step: the address search is limited to the product's area from the stand-in. The later
 * steps put markers on the Google map, which never becomes ready without Play services (see FolixOrderTest for
 * the trip query).
 */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void startAddressIsSearchedInTheProductArea() {
        Rides.login();
        TravelOrderWizardActivity wizard = Robolectric.buildActivity(TravelOrderWizardActivity.class, Rides.wizardIntent("P4")).setup().get();
        TestBackend.await(() -> from(wizard) != null && from(wizard).getView() != null, 20000);
        View page = from(wizard).getView();
        assertFalse(page.findViewById(R.id.btnSelect).isEnabled());

        page.findViewById(R.id.editLocation).performClick();
        double[] area = shadowOf(wizard).peekNextStartedActivityForResult().intent.getDoubleArrayExtra("places_bounds");
        assertArrayEquals(new double[] {60.42, 22.20, 60.49, 22.34}, area, 1e-9);
        Places.choose(wizard, "linnankatu");
        assertEquals("Linnankatu 2, 20100 Turku", ((TextView) page.findViewById(R.id.editLocation)).getText().toString());
        assertTrue(page.findViewById(R.id.btnSelect).isEnabled());
    }

    private static TravelOrderFromFragment from(TravelOrderWizardActivity wizard) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments())
            if (f instanceof TravelOrderFromFragment) return (TravelOrderFromFragment) f;
        return null;
    }
}
