package serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceAlertsFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceInfoFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceInfoManageSubjectsActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceInfoSearchActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo.ServiceUserChoiceFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ImageZoomDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.cache.WebServiceCache;
import app.model.Response;
import host.AndroidKeyStoreProvider;
import mainscreen.MainSession;
import testing.TestBackend;
import testing.Variant;

/** The service info tab (off in this variant): it loads the shop's serviceinfo url when shown; subjects chosen for "My subjects". */
@RunWith(RobolectricTestRunner.class)
public class ServiceAlertsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @After
    public void variantDefault() {
        Variant.set("SHOW_SERVICE_INFO", false);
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

    /** "Choose subjects", from the main screen's service info tab: a chosen area fills "My subjects". */
    @Test
    public void chosenSubjectFillsMySubjects() {
        Variant.set("SHOW_SERVICE_INFO", true);
        ActivityController<MainActivity> controller = MainSession.main("demo@example.com", "demo1234");
        MainActivity main = controller.get();
        main.findViewById(R.id.menu_info).performClick();
        MainSession.idle();
        ServiceInfoFragment info = (ServiceInfoFragment) main.getSupportFragmentManager().findFragmentByTag("fragmentServiceInfo");
        TestBackend.await(() -> ((TabLayout) info.getView().findViewById(R.id.pageTabs)).getTabCount() == 3, 20000);
        ServiceUserChoiceFragment own = null;
        for (Fragment f : info.getChildFragmentManager().getFragments())
            if (f instanceof ServiceUserChoiceFragment) own = (ServiceUserChoiceFragment) f;
        assertEquals(View.VISIBLE, own.getView().findViewById(R.id.no_subjects_to_follow).getVisibility());

        own.getView().findViewById(R.id.manage_subjects_button).performClick();
        ServiceInfoManageSubjectsActivity manage = Robolectric.buildActivity(ServiceInfoManageSubjectsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Button areas = manage.findViewById(R.id.subj_button1);
        assertEquals("Areas", areas.getText().toString());
        assertEquals(View.GONE, manage.findViewById(R.id.subj_button4).getVisibility()); // the service has no such group
        assertEquals(manage.getString(R.string.select_delete), ((Button) manage.findViewById(R.id.select_delete)).getText().toString());
        areas.performClick();
        Intent search = shadowOf(manage).getNextStartedActivity();
        assertEquals(List.of("tags_areas"), search.getStringArrayListExtra("SI_SUBJECT"));

        ActivityController<ServiceInfoSearchActivity> choose = Robolectric.buildActivity(ServiceInfoSearchActivity.class, search).setup();
        RecyclerView subjects = choose.get().findViewById(R.id.si_list_view);
        subjects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        subjects.layout(0, 0, 1080, 1920);
        CheckBox centre = subjects.getChildAt(0).findViewById(R.id.title);
        assertEquals("City centre", centre.getText().toString());
        centre.performClick();
        choose.pause().stop().destroy(); // back to the main screen
        controller.pause().resume();

        RecyclerView list = own.getView().findViewById(R.id.alerts_list);
        assertEquals(View.VISIBLE, own.getView().findViewById(R.id.swiperefresh).getVisibility());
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

    /** A zoomed alert image is shown again after a rotation. */
    @Test
    public void zoomedImageOutlivesARotation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageZoomDialog zoom = new ImageZoomDialog(controller.get(), "");
        zoom.show(zoom);
        MainSession.idle();
        controller.recreate();
        MainSession.idle();
        DialogFragment shown = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ImageZoomActivity");
        assertTrue(shown.getDialog().isShowing());
    }
}
