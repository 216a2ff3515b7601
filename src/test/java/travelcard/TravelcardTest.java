package travelcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardDetailActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardListActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import settings.Session;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class TravelcardTest {

    private static final String CARD = "FOLI_04A2B3C4D5E6_Mine";

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    /** With no card yet, the list's only row adds the first one; then it is listed, edited and deleted. */
    @Test
    public void addListAndDeleteTravelcard() {
        Session.login();
        TravelcardListActivity none = Robolectric.buildActivity(TravelcardListActivity.class).setup().get();
        RecyclerView rows = none.findViewById(R.id.travelcard_list);
        Session.waitFor(() -> rows.getChildCount() == 1 && none.getSupportFragmentManager().getFragments().isEmpty());
        View addRow = rows.getChildAt(0).findViewById(R.id.add_new_card);
        assertEquals(View.VISIBLE, addRow.getVisibility());
        addRow.performClick();
        TravelcardDetailActivity add = Robolectric.buildActivity(TravelcardDetailActivity.class, shadowOf(none).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.travelcard_number_edit)).setText("04A2B3C4D5E6");
        ((EditText) add.findViewById(R.id.travelcard_name_edit)).setText("Mine");
        add.findViewById(R.id.button_save).performClick();
        Session.waitFor(add::isFinishing);
        assertEquals(List.of(CARD), ids());

        TravelcardListActivity list = Robolectric.buildActivity(TravelcardListActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.travelcard_list);
        // the card and the "add card" row
        Session.waitFor(() -> cards.getAdapter().getItemCount() == 2 && cards.getChildCount() == 2);

        TravelcardDetailActivity edit = detail(CARD);
        Session.waitFor(() -> "04A2B3C4D5E6".equals(((EditText) edit.findViewById(R.id.travelcard_number_edit)).getText().toString()));
        assertEquals("Mine", ((EditText) edit.findViewById(R.id.travelcard_name_edit)).getText().toString());
        edit.findViewById(R.id.button_delete).performClick();
        Session.waitFor(() -> dialog(edit) != null);
        dialog(edit).findViewById(R.id.buttonOk).performClick();
        Session.waitFor(edit::isFinishing);
        assertTrue(ids().isEmpty());
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() {
        Session.login();
        TravelcardDetailActivity add = detail("ADD_CARD");
        add.findViewById(R.id.button_save).performClick();
        Session.waitFor(() -> add.findViewById(R.id.travelcard_invalid).getVisibility() == View.VISIBLE);

        add.findViewById(R.id.travelcard_invalid).setVisibility(View.GONE);
        ((EditText) add.findViewById(R.id.travelcard_number_edit)).setText("12");
        add.findViewById(R.id.button_save).performClick();
        Session.waitFor(() -> add.findViewById(R.id.travelcard_invalid).getVisibility() == View.VISIBLE);
        assertTrue(!add.isFinishing() && ids().isEmpty());
    }

    private static TravelcardDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelcardDetailActivity.class).putExtra("SELECTED_CARD_ID", id);
        return Robolectric.buildActivity(TravelcardDetailActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ids() {
        return (List<Object>) TestBackend.get().consumer(Session.LOGIN).get("consumer_list_externalid");
    }

    private static Dialog dialog(TravelcardDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()
                    && ((DialogFragment) f).getDialog().findViewById(R.id.buttonOk) != null)
                return ((DialogFragment) f).getDialog();
        return null;
    }
}
