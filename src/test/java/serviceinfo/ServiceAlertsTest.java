package serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceAlertsFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceInfoFragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.cache.WebServiceCache;
import app.model.Response;
import testing.TestBackend;

/** The service alerts tab (off in this variant), hosted on its own: it loads the shop's serviceinfo url when shown. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAlertsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void shownTabLoadsAlertsAndListsThemByCategory() throws Exception {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null && !ShopFacade.getInstance().getShopCountry().isEmpty(), 20000);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        ServiceInfoFragment alerts = new ServiceInfoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alerts).commitNow();
        alerts.onHistoryToggled(true);

        TabLayout tabs = alerts.getView().findViewById(R.id.pageTabs);
        TestBackend.await(() -> tabs.getTabCount() == 3, 20000);
        JSONObject cached = WebServiceCache.getInstance().readJsonObject(WebServiceCache.getInstance().getCacheFile("alerts.json"));
        assertEquals(2, cached.getJSONArray("alerts").length());

        ServiceAlertsFragment traffic = null;
        for (Fragment f : alerts.getChildFragmentManager().getFragments())
            if (f instanceof ServiceAlertsFragment && traffic == null) traffic = (ServiceAlertsFragment) f;
        RecyclerView list = traffic.getView().findViewById(R.id.alerts_list);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000);
        assertEquals(2, list.getAdapter().getItemCount()); // the announcement and the footer row
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list.getChildAt(0)).contains("Line 1 detour"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "\n";
        StringBuilder b = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return b.toString();
    }
}
