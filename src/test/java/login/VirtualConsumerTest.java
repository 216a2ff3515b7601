package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import app.user.VirtualConsumerManager;
import host.AndroidKeyStoreProvider;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import testing.TestBackend;

/** The virtual consumer, started by AppStartActivity's virtualAutoLogin extra (the variant hides its button). */
@RunWith(RobolectricTestRunner.class)
public class VirtualConsumerTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @Rule
    public final TestRule ownRequests = TestBackend.ownRequests();

    @Test
    public void registersLogsInReachesMainAndIsLoggedInAgainOnTheNextStart() {
        // the app has been started from the launcher before: server and shop info are known, nobody is logged in
        Start.loginChoice(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class).putExtra("virtualAutoLogin", true);
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class, intent).setup().get();
        // the terms are asked unless the SDK still holds an earlier consumer's acceptance (singletons outlive a test's app)
        TestBackend.await(() -> LoginTest.visible(activity, "terms") || LoginTest.visible(activity, "newPin"), 20000);
        if (LoginTest.visible(activity, "terms"))
            acceptTerms(activity);

        TestBackend.await(() -> LoginTest.visible(activity, "newPin"), 20000);
        String login = ShopFacade.getInstance().getConsumerId();
        assertTrue(login, VirtualConsumerManager.getInstance().isVirtualLogin(login));
        assertNotNull(TestBackend.get().consumer(login));
        assertTrue(ShopFacade.getInstance().isLoggedIn());
        ((EditText) activity.findViewById(R.id.newPinArea)).setText("2468");
        activity.findViewById(R.id.new_pin_ok_btn).performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the next start from the launcher logs the same virtual consumer in again
        AppStartActivity next = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        TestBackend.await(() -> shadowOf(next).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(login, ShopFacade.getInstance().getConsumerId());
        assertTrue(ShopFacade.getInstance().isLoggedIn());
    }

    /** The terms page loaded, agreed to and accepted, as the user does. */
    private static void acceptTerms(AppStartActivity activity) {
        Fragment terms = activity.getSupportFragmentManager().findFragmentByTag("terms");
        TestBackend.await(() -> terms.getChildFragmentManager().findFragmentByTag("TermsOfUseFragment") != null, 20000);
        WebView web = LogoutTest.webView(terms.getView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ((CheckBox) terms.getView().findViewById(R.id.cbAgree)).setChecked(true);
        terms.getView().findViewById(R.id.btnOk).performClick();
    }
}
