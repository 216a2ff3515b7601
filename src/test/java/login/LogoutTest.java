package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ShopFacade;
import app.model.Response;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.fragments.WebShopFragment;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static final String LOGIN = "logout@example.com";

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Logged in as the login screen does it, then the home screen as AppStartActivity starts it. */
    private MainActivity home() {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null, 20000);
        AtomicReference<Response> reply = new AtomicReference<>();
        ShopFacade.getInstance().requestWithParams(r -> { reply.set(r); return true; }, LOGIN, "logout1234", null);
        TestBackend.await(() -> reply.get() != null, 20000);
        assertTrue(reply.get().isAccepted());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("FAST_LOGIN", true);
        MainActivity activity = started(Robolectric.buildActivity(MainActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    private <T extends android.app.Activity> T started(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : controllers)
            c.pause().stop().destroy();
    }

    private static WebView shopWebView(MainActivity activity) {
        AtomicReference<WebView> web = new AtomicReference<>();
        TestBackend.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof WebShopFragment && f.getView() != null)
                    web.set(webView(f.getView()));
            return web.get() != null;
        }, 20000);
        return web.get();
    }

    static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) view).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    private static Intent started(android.app.Activity activity) {
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void webShopLogoutMarkerClearsTheSession() {
        MainActivity activity = home();
        WebView web = shopWebView(activity);
        String url = TestBackend.get().getBaseUrl() + "/shop/n-logout";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));

        Intent intent = started(activity);
        assertEquals(13, intent.getIntExtra("appStartActivityNextStage", 0));
        assertFalse(ShopFacade.getInstance().getSettings().hasStoredLogin());
        assertEquals("", ShopFacade.getInstance().getOtp());
        AppStartActivity start = Start.open(intent, R.id.btnLogin);
    }

    @Test
    public void changeUserInSettingsShowsTheLoginChoice() {
        MainActivity activity = home();
        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragmentSettings") != null
                && activity.getSupportFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed), 20000);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_account);
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("fragmentSettings");
        TestBackend.await(settings::isResumed, 20000);
        settings.getView().findViewById(R.id.settings_change_user).performClick();
        Start.open(started(activity), R.id.loginButton);
    }

    @Test
    public void wrongOtpAsksToLogInAgain() {
        MainActivity activity = home();
        WebView web = shopWebView(activity);
        TestBackend.get().consumer(LOGIN).put("otp", "ROTTEN");
        String url = TestBackend.get().getBaseUrl() + "/shop/shop-fi-main/n-product/buy/P1+1/go";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));

        Intent intent = started(activity);
        assertTrue(intent.getBooleanExtra("consumerOTPRotten", false));
        AppStartActivity start = Start.open(intent, R.id.btnLogin);
        assertTrue(Start.shown(start, R.id.message_relogin_txt));
        assertEquals(LOGIN, ((TextInputLayout) start.findViewById(R.id.edLoginInput)).getEditText().getText().toString());
    }
}
