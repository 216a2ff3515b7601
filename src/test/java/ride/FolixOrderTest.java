package ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.folix.FolixOrderWizardActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FolixOrderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void ordersRideFromAddressOnTheMapToBusStopAtOfferedTime() throws Exception {
        FolixOrderWizardActivity wizard = start(R.id.from_start_layout, "From");
        Maps.dragTo(fragment(wizard, "From"), 60.4560, 22.2890);
        View from = fragment(wizard, "From").getView();
        TestBackend.await(() -> from.findViewById(R.id.btnSelect).isEnabled(), 20000);
        from.findViewById(R.id.btnSelect).performClick();
        View busStop = await(wizard, "BusStop").getView();
        pickStop(busStop, "Rail");
        busStop.findViewById(R.id.btnSelect).performClick();

        JSONArray trip = orderFirstTime(wizard);
        assertEquals("Hameenkatu 10, 20500 Turku", trip.getJSONObject(0).getString("normalized"));
        assertEquals("Railway Station", trip.getJSONObject(1).getString("normalized"));
    }

    @Test
    public void ordersRideFromBusStopOnTheMapToAddressOnTheMap() throws Exception {
        FolixOrderWizardActivity wizard = start(R.id.from_stop_layout, "BusStop");
        Maps.tapInfoWindow(fragment(wizard, "BusStop"));
        View busStop = fragment(wizard, "BusStop").getView();
        assertTrue(busStop.findViewById(R.id.btnSelect).isEnabled());
        busStop.findViewById(R.id.btnSelect).performClick();
        Fragment to = await(wizard, "To");
        Maps.dragTo(to, 60.4495, 22.2610);
        TestBackend.await(() -> to.getView().findViewById(R.id.btnSelectTo).isEnabled(), 20000);
        to.getView().findViewById(R.id.btnSelectTo).performClick();

        JSONArray trip = orderFirstTime(wizard);
        assertEquals("Market Square", trip.getJSONObject(0).getString("normalized"));
        // the confirm step's From button empties the offered times
        View confirm = fragment(wizard, "Confirm").getView();
        confirm.findViewById(R.id.btnSelectFrom).performClick();
        assertEquals(0, ((ListView) confirm.findViewById(R.id.pickup_time_list)).getAdapter().getCount());
        assertEquals("Linnankatu 2, 20100 Turku", trip.getJSONObject(1).getString("normalized"));
    }

    @Test
    public void addressOutsideTheAreaGetsNoTime() {
        FolixOrderWizardActivity wizard = start(R.id.from_start_layout, "From");
        View from = fragment(wizard, "From").getView();
        from.findViewById(R.id.editLocation).performClick();
        Places.choose(wizard, "naantali");
        TestBackend.await(() -> from.findViewById(R.id.btnSelect).isEnabled(), 20000);
        from.findViewById(R.id.btnSelect).performClick();
        View busStop = await(wizard, "BusStop").getView();
        pickStop(busStop, "Harb");
        busStop.findViewById(R.id.btnSelect).performClick();

        clickTime(await(wizard, "DateTime"));
        View error = fragment(wizard, "DateTime").getView().findViewById(R.id.ll_error);
        TestBackend.await(() -> error.getVisibility() == View.VISIBLE, 20000);
        String text = ((TextView) error.findViewById(R.id.tv_error)).getText().toString();
        assertTrue(text, text.contains("outside the service area"));
        assertTrue(fragment(wizard, "Confirm") == null);
    }

    /** Opens the wizard of the on-demand bus and takes the start choice (an address or a bus stop). */
    private static FolixOrderWizardActivity start(int choice, String step) {
        Rides.login();
        FolixOrderWizardActivity wizard =
                Robolectric.buildActivity(FolixOrderWizardActivity.class, Rides.wizardIntent("P5")).setup().get();
        await(wizard, "Choice").getView().findViewById(choice).performClick();
        await(wizard, step);
        return wizard;
    }

    /** Types into the bus stop field and taps the first stop of the drop-down it then shows. */
    private static void pickStop(View busStop, String typed) {
        AutoCompleteTextView stops = busStop.findViewById(R.id.editLocation);
        stops.requestFocus();
        stops.setText(typed);
        TestBackend.await(stops::isPopupShowing, 20000);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    /** Asks as soon as possible, takes the first time offered and returns the trip handed to the purchase screen. */
    private static JSONArray orderFirstTime(FolixOrderWizardActivity wizard) throws Exception {
        clickTime(await(wizard, "DateTime"));
        ListView times = await(wizard, "Confirm").getView().findViewById(R.id.pickup_time_list);
        TestBackend.await(() -> times.getAdapter().getCount() == 3, 20000);
        return Rides.pickFirstTime(wizard, times);
    }

    private static void clickTime(Fragment dateTime) {
        dateTime.getView().findViewById(R.id.btnPickupTime).performClick();
    }

    private static Fragment await(FolixOrderWizardActivity wizard, String tag) {
        TestBackend.await(() -> fragment(wizard, tag) != null && fragment(wizard, tag).getView() != null, 20000);
        return fragment(wizard, tag);
    }

    private static Fragment fragment(FolixOrderWizardActivity wizard, String tag) {
        return wizard.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
