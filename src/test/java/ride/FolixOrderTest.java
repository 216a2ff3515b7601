package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.folix.FolixOrderWizardActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.checkout.PurchaseObject;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FolixOrderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void ordersRideFromAddressToBusStopAtOfferedTime() throws Exception {
        FolixOrderWizardActivity wizard = toDateTimeStep("aurakatu", "Railway Station");
        clickTime(wizard);
        TestBackend.await(() -> fragment(wizard, "Confirm") != null, 20000);
        ListView times = fragment(wizard, "Confirm").getView().findViewById(R.id.pickup_time_list);
        TestBackend.await(() -> times.getAdapter().getCount() == 3, 20000);
        long first = (Long) times.getAdapter().getItem(0);
        assertTrue(first > System.currentTimeMillis());

        times.getAdapter().getView(0, null, times).findViewById(R.id.selectBtn).performClick();
        Intent purchase = shadowOf(wizard).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        JSONArray trip = ((PurchaseObject) purchase.getSerializableExtra("PURCHASEOBJECT")).getMainProduct()
                .getJsonObject().getJSONArray("location");
        assertEquals("Aurakatu 1, 20100 Turku", trip.getJSONObject(0).getString("normalized"));
        assertEquals("Railway Station", trip.getJSONObject(1).getString("normalized"));
        assertEquals(first, app.util.ServerTime.getInstance().parseTime(trip.getJSONObject(0).getString("timestamp")));
    }

    @Test
    public void addressOutsideTheAreaGetsNoTime() {
        FolixOrderWizardActivity wizard = toDateTimeStep("naantali", "Harbour");
        clickTime(wizard);
        View error = fragment(wizard, "DateTime").getView().findViewById(R.id.ll_error);
        TestBackend.await(() -> error.getVisibility() == View.VISIBLE, 20000);
        String text = ((TextView) error.findViewById(R.id.tv_error)).getText().toString();
        assertTrue(text, text.contains("outside the service area"));
        assertTrue(fragment(wizard, "Confirm") == null);
    }

    /** Start choice, address search, bus stop list: the steps up to the pickup time. */
    private static FolixOrderWizardActivity toDateTimeStep(String search, String stop) {
        Rides.login();
        ActivityController<FolixOrderWizardActivity> controller =
                Robolectric.buildActivity(FolixOrderWizardActivity.class, Rides.wizardIntent("P5")).setup();
        FolixOrderWizardActivity wizard = controller.get();
        TestBackend.await(() -> fragment(wizard, "Choice") != null, 20000);
        fragment(wizard, "Choice").getView().findViewById(R.id.from_start_layout).performClick();
        TestBackend.await(() -> fragment(wizard, "From") != null && fragment(wizard, "From").getView() != null, 20000);

        View from = fragment(wizard, "From").getView();
        from.findViewById(R.id.editLocation).performClick();
        Places.choose(wizard, search);
        TestBackend.await(() -> from.findViewById(R.id.btnSelect).isEnabled(), 20000);
        from.findViewById(R.id.btnSelect).performClick();

        TestBackend.await(() -> fragment(wizard, "BusStop") != null && fragment(wizard, "BusStop").getView() != null, 20000);
        View busStop = fragment(wizard, "BusStop").getView();
        AutoCompleteTextView stops = busStop.findViewById(R.id.editLocation);
        int index = -1;
        for (int i = 0; i < stops.getAdapter().getCount(); i++)
            if (stop.equals(stops.getAdapter().getItem(i))) index = i;
        stops.getOnItemClickListener().onItemClick(null, stops, index, index);
        busStop.findViewById(R.id.btnSelect).performClick();
        TestBackend.await(() -> fragment(wizard, "DateTime") != null && fragment(wizard, "DateTime").getView() != null, 20000);
        return wizard;
    }

    private static void clickTime(FolixOrderWizardActivity wizard) {
        fragment(wizard, "DateTime").getView().findViewById(R.id.btnPickupTime).performClick();
    }

    private static Fragment fragment(FolixOrderWizardActivity wizard, String tag) {
        return wizard.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
