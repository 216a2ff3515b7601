package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.cache.ConnectionMonitor;
import app.model.Response;
import app.util.ServerTime;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.NotificationProcessActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.registration.RegistrationActivity;
import net.valdeza.turunjoukkoliikenne.utils.AssetsPropertyReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.Backend;
import testing.TestBackend;

/** The start flow of AppStartActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartFlowTest {

    private static final long WAIT = 20000;

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** The SDK's singletons outlive each test's app: begin as a fresh install, no region chosen, nobody logged in. */
    @Before
    public void freshInstall() {
        ShopFacade.getInstance().setCountryCode("");
        ShopFacade.getInstance().getSettings().clearLogin();
    }

    @After
    public void logOut() {
        ShopFacade.getInstance().getSettings().clearLogin();
        ShopFacade.getInstance().setTestMode(false);
        // the SDK's singletons keep the region: the tests after these run in Finland, as the other tests' starts choose
        ShopFacade.getInstance().setCountryCode("fi");
        android.support.v4.media.session.u.V(Robolectric.buildActivity(AppStartActivity.class).get(), "fi");
    }

    private static AppStartActivity start() {
        return Robolectric.buildActivity(AppStartActivity.class).setup().get();
    }

    private static boolean visible(AppStartActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    private static void awaitFragment(AppStartActivity activity, String tag) {
        TestBackend.await(() -> visible(activity, tag), WAIT);
    }

    private static List<String> regionNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.region_name)).getText().toString());
        return names;
    }

    private static void chooseRegion(AppStartActivity activity, String name) {
        awaitFragment(activity, "region");
        ListView list = activity.findViewById(R.id.region_list);
        int i = regionNames(list).indexOf(name);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    /** Welcome page, location page, then the system dialog answered with the given result. */
    private static void answerLocationPermission(AppStartActivity activity, boolean grant) {
        awaitFragment(activity, "permission");
        Button next = activity.findViewById(R.id.continueButton);
        next.performClick();
        TextView header = activity.findViewById(R.id.permissionHeader);
        assertEquals("Location", header.getText().toString());
        next.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        if (grant)
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void coldStartChoosesRegionLoadsServerInfoAndOffersLoginOrRegistration() {
        AppStartActivity activity = start();
        awaitFragment(activity, "region");
        assertEquals(Arrays.asList("Finland", "Russia"), regionNames(activity.findViewById(R.id.region_list)));
        chooseRegion(activity, "Russia");
        assertEquals("shop-ru-main", ShopFacade.getInstance().getShopSecret());

        answerLocationPermission(activity, true);
        awaitFragment(activity, "loginSelect");
        assertTrue(ShopFacade.getInstance().hasShopInfo());
        assertEquals("Log in", ((Button) activity.findViewById(R.id.loginButton)).getText().toString());
        assertEquals("Register", ((Button) activity.findViewById(R.id.registrationButton)).getText().toString());
        assertEquals("Russia", ((TextView) activity.findViewById(R.id.txtRegion)).getText().toString());
        assertEquals("+7", registrationPhoneField(activity));

        // the next start remembers the region and the granted permission
        AppStartActivity next = start();
        awaitFragment(next, "loginSelect");
        assertNull(next.getSupportFragmentManager().findFragmentByTag("region"));
        assertNull(next.getSupportFragmentManager().findFragmentByTag("permission"));
        assertEquals("shop-ru-main", ShopFacade.getInstance().getShopSecret());
    }

    /** Register, the terms accepted, the e-mail page filled in: the phone page's field as it starts. */
    private static String registrationPhoneField(AppStartActivity activity) {
        activity.findViewById(R.id.registrationButton).performClick();
        awaitFragment(activity, "terms");
        View terms = activity.getSupportFragmentManager().findFragmentByTag("terms").getView();
        ((CheckBox) terms.findViewById(R.id.cbAgree)).setChecked(true);
        terms.findViewById(R.id.btnOk).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ((TextInputLayout) registration.findViewById(R.id.edRegistrationEmail)).getEditText().setText("prefix@example.com");
        ((TextInputLayout) registration.findViewById(R.id.edRegistrationPassword)).getEditText().setText("prefix1234");
        registration.findViewById(R.id.btnNext).performClick();
        TestBackend.await(() -> registration.findViewById(R.id.edRegistrationPhone) != null, WAIT);
        return ((TextInputLayout) registration.findViewById(R.id.edRegistrationPhone)).getEditText().getText().toString();
    }

    @Test
    public void deniedPermissionGoesOnAndDontAskAgainIsRemembered() {
        AppStartActivity activity = start();
        chooseRegion(activity, "Finland");
        answerLocationPermission(activity, false);
        awaitFragment(activity, "loginSelect");

        AppStartActivity next = start();
        awaitFragment(next, "loginSelect");
        assertNull(next.getSupportFragmentManager().findFragmentByTag("permission"));
    }

    @Test
    public void noNetworkScreenRetriesOnceTheStandInIsUp() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        pointRegionFilesAt(port);
        AppStartActivity activity = start();
        Backend late = null;
        try {
            chooseRegion(activity, "Finland");
            awaitFragment(activity, "splash");
            View noNetwork = activity.findViewById(R.id.no_network_layout);
            TestBackend.await(noNetwork::isShown, WAIT);

            late = Backend.start(port, "stubs/backend-data.json");
            activity.findViewById(R.id.noNetworkRetryButton).performClick();
            awaitFragment(activity, "permission");
            assertFalse(noNetwork.isShown());
        } finally {
            if (late != null)
                late.stop();
            // back to the shared stand-in, as the next start of the app would configure it
            pointRegionFilesAt(TestBackend.get().getPort());
            android.support.v4.media.session.u.V(activity, "fi");
            AtomicReference<Response> reloaded = new AtomicReference<>();
            ShopFacade.getInstance().fetchServerInfo(r -> { reloaded.set(r); return true; }, "force_skip_cache");
            TestBackend.await(() -> reloaded.get() != null, WAIT);
        }
    }

    /** Reads the region files again with the stand-in's port taken from the backend.port setting. */
    private static void pointRegionFilesAt(int port) {
        System.setProperty("backend.port", String.valueOf(port));
        AssetsPropertyReader reader = AssetsPropertyReader.getInstance();
        reader.load(RuntimeEnvironment.getApplication().getAssets(), "region**.properties", "region_ru.properties");
        reader.load(RuntimeEnvironment.getApplication().getAssets(), "region**.properties", "region.properties");
    }

    @Test
    public void termsShowTheServersPageAndAcceptingStoresTermsThroughConsumerset() {
        AppStartActivity activity = start();
        chooseRegion(activity, "Finland");
        answerLocationPermission(activity, true);
        awaitFragment(activity, "loginSelect");
        activity.findViewById(R.id.loginButton).performClick();
        awaitFragment(activity, "login");
        ((TextInputLayout) activity.findViewById(R.id.edLoginInput)).getEditText().setText("terms@example.com");
        ((TextInputLayout) activity.findViewById(R.id.edPasswordInput)).getEditText().setText("terms1234");
        activity.findViewById(R.id.btnLogin).performClick();
        awaitFragment(activity, "terms");

        Fragment terms = activity.getSupportFragmentManager().findFragmentByTag("terms");
        TestBackend.await(() -> terms.getChildFragmentManager().findFragmentByTag("TermsOfUseFragment") != null, WAIT);
        WebView web = findWebView(terms.getView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestBackend.get().getBaseUrl() + "/web/shop-fi-main/license/"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);

        CheckBox agree = terms.getView().findViewById(R.id.cbAgree);
        Button ok = terms.getView().findViewById(R.id.btnOk);
        assertFalse(ok.isEnabled());
        agree.setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();
        Map<String, Object> keystore = (Map<String, Object>) TestBackend.get().consumer("terms@example.com").get("consumer_dict_keystore");
        TestBackend.await(() -> keystore.get("_TERMS") != null && visible(activity, "newPin"), WAIT);
        assertFalse(ShopFacade.getInstance().getSettings().needsTermsAcceptance());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    @Test
    public void shareLinksReachTheShareCodeHandling() {
        Application app = RuntimeEnvironment.getApplication();
        for (String link : new String[] {"transittickets://sharecode/ABC123", "https://share.farecore.example/s/ABC123"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(AppStartActivity.class.getName(),
                    app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            ShopFacade.getInstance().getSettings().setSessionId("");
            Robolectric.buildActivity(AppStartActivity.class, view).setup();
            assertEquals("ABC123", ShopFacade.getInstance().getSettings().getShareCode());
        }
        ShopFacade.getInstance().getSettings().setSessionId(""); // no share code left for the next tests' main screen
    }

    @Test
    public void notificationOpensTheStartOrWithAReadySessionTheMainScreen() {
        Application app = app();
        NotificationProcessActivity trampoline = Robolectric.buildActivity(NotificationProcessActivity.class).setup().get();
        assertEquals(AppStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trampoline.isFinishing());

        loginWithPin();
        Robolectric.buildActivity(NotificationProcessActivity.class).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("FAST_LOGIN", false));
    }

    @Test
    public void storedSessionStartsMainActivityByItself() {
        ShopFacade.getInstance().setCountryCode("fi");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loginWithPin();
        start();
        TestBackend.await(() -> shadowOf(app()).peekNextStartedActivity() != null, WAIT);
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("FAST_LOGIN", false));
    }

    /** Logged in with a PIN, as LoadingStartFragment and EnterNewPinFragment leave the session. */
    private static void loginWithPin() {
        AtomicReference<Response> reply = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { reply.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> reply.get() != null, WAIT);
        reply.set(null);
        ShopFacade.getInstance().requestWithParams(r -> { reply.set(r); return true; }, "terms@example.com", "terms1234", null);
        TestBackend.await(() -> reply.get() != null, WAIT);
        assertTrue(reply.get().isAccepted());
        ShopFacade.getInstance().setTestMode(true);
    }

    @Test
    public void startRunsPingAndServerTimeSync() {
        AppStartActivity activity = start();
        chooseRegion(activity, "Finland");
        answerLocationPermission(activity, true);
        awaitFragment(activity, "loginSelect");
        assertTrue(ConnectionMonitor.getInstance().isChecked());
        assertEquals("online_mode", ConnectionMonitor.getInstance().getMode());
        assertFalse(app().getSharedPreferences("timeStamp", 0).getString("timeStamp", "").isEmpty());
        ServerTime.getInstance().now();
        assertFalse(ServerTime.getInstance().isUsingSystemTime());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
