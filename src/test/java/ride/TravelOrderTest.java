package ride;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.TravelOrderWizardActivity;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderConfirmFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderDateTimeFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderFromFragment;
import net.valdeza.turunjoukkoliikenne.fragments.TravelOrderToFragment;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestBackend;

/**
 * The demand-responsive ride wizard: start address searched in the product's area, destination chosen by moving the
 * map, pickup time as soon as possible, one of the times the stand-in offers, then the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void ordersRideBetweenTwoAddressesAtOfferedTime() throws Exception {
        Rides.login();
        TravelOrderWizardActivity wizard = Robolectric.buildActivity(TravelOrderWizardActivity.class, Rides.wizardIntent("P4")).setup().get();
        TestBackend.await(() -> page(wizard, TravelOrderFromFragment.class) != null
                && page(wizard, TravelOrderFromFragment.class).getView() != null, 20000);
        View from = page(wizard, TravelOrderFromFragment.class).getView();
        from.findViewById(R.id.editLocation).performClick();
        double[] area = shadowOf(wizard).peekNextStartedActivityForResult().intent.getDoubleArrayExtra("places_bounds");
        assertArrayEquals(new double[] {60.42, 22.20, 60.49, 22.34}, area, 1e-9);
        Places.choose(wizard, "linnankatu");
        from.findViewById(R.id.btnSelect).performClick();

        TravelOrderToFragment to = page(wizard, TravelOrderToFragment.class);
        Maps.dragTo(to, 60.4560, 22.2890);
        TestBackend.await(() -> to.getView().findViewById(R.id.btnSelectTo).isEnabled(), 20000);
        to.getView().findViewById(R.id.btnSelectTo).performClick();

        TestBackend.await(() -> page(wizard, TravelOrderDateTimeFragment.class).getView() != null, 20000);
        page(wizard, TravelOrderDateTimeFragment.class).getView().findViewById(R.id.btnPickupTime).performClick();
        ListView times = page(wizard, TravelOrderConfirmFragment.class).getView().findViewById(R.id.pickup_time_list);
        TestBackend.await(() -> times.getAdapter().getCount() > 0, 20000);
        JSONArray trip = Rides.pickFirstTime(wizard, times);
        assertEquals("Linnankatu 2, 20100 Turku", trip.getJSONObject(0).getString("normalized"));
        assertEquals("Hameenkatu 10, 20500 Turku", trip.getJSONObject(1).getString("normalized"));
    }

    private static <T extends Fragment> T page(TravelOrderWizardActivity wizard, Class<T> type) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
