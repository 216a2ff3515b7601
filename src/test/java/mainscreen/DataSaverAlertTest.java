package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ShopFacade;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class DataSaverAlertTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void restrictedBackgroundDataShowsTheAlertAndItsDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        View alert = activity.findViewById(R.id.alert_button);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "don't show again" hides the alert and is remembered
        dialog.findViewById(R.id.checkboxGoAway).performClick();
        assertEquals(View.GONE, alert.getVisibility());
        assertTrue(ShopFacade.getInstance().getSettings().isRemembered());
        dialog.findViewById(R.id.buttonPhoneSettings).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.DATA_USAGE_SETTINGS", settings.intent.getAction());
    }
}
