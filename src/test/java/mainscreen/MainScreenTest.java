package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.fragments.NativeSettingsFragment;
import net.valdeza.turunjoukkoliikenne.fragments.WebShopFragment;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.isVisible())
                return f;
        return null;
    }

    @Test
    public void opensWithItsTabsSwitchesThemAndBackAsksToExit() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertTrue(navigation.getMenu().findItem(R.id.menu_shop).isVisible());
        assertTrue(navigation.getMenu().findItem(R.id.menu_products).isVisible());
        assertTrue(navigation.getMenu().findItem(R.id.menu_account).isVisible());
        // this variant has no service info and no map
        assertFalse(navigation.getMenu().findItem(R.id.menu_info).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.menu_map).isVisible());
        // the demo consumer holds valid tickets: the tickets tab comes first
        assertEquals(R.id.menu_products, navigation.getSelectedItemId());
        activity.findViewById(R.id.menu_account).performClick();
        MainSession.idle();
        assertTrue(shown(activity) instanceof NativeSettingsFragment);
        assertTrue(((TextView) activity.findViewById(R.id.settings_iqbonus_left_text)).getText().toString().contains("10.00"));
        activity.findViewById(R.id.menu_shop).performClick();
        MainSession.idle();
        assertTrue(shown(activity) instanceof WebShopFragment);
        assertEquals(R.id.menu_shop, navigation.getSelectedItemId());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.close_application), ((TextView) exit.findViewById(R.id.exit_header)).getText().toString());
        exit.findViewById(R.id.buttonCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }
}
