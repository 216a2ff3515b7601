package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.AboutActivity;
import net.valdeza.turunjoukkoliikenne.activities.TermsOfUseActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.help.HelpActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestBackend;

/** Help, About and Terms pages: addresses from the server's app_url template. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void helpPageOfEachTopicInAppLanguage() throws Exception {
        Session.login();
        String help = TestBackend.get().getBaseUrl() + "/web/shop-fi-main/help/";
        HelpActivity purchasePage = help("purchase");
        String purchase = loadedUrl(purchasePage);
        assertEquals(help + "purchase/en", purchase);
        // a location request is granted, unremembered, to the page's own site alone
        WebChromeClient chrome = shadowOf(find(purchasePage.getWindow().getDecorView())).getWebChromeClient();
        boolean[] grant = new boolean[2];
        chrome.onGeolocationPermissionsShowPrompt(TestBackend.get().getBaseUrl() + "/", (origin, allow, retain) -> { grant[0] = allow; grant[1] = retain; });
        assertTrue(grant[0]);
        assertFalse(grant[1]);
        chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", (origin, allow, retain) -> grant[0] = allow);
        assertFalse(grant[0]);
        String login = loadedUrl(help("login"));
        assertEquals(help + "login/en", login);
        assertTrue(page(purchase).contains("<h1>Buying a ticket</h1>"));
        assertTrue(page(login).contains("<h1>Logging in</h1>"));
    }

    private static HelpActivity help(String topic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("HELP_TOPIC", topic);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    /** The page as the WebView gets it from the server. */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aboutPageShowsConsumerId() {
        Session.login();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String url = loadedUrl(activity);
        assertTrue(url, url.startsWith(TestBackend.get().getBaseUrl() + "/web/shop-fi-main/about/login/" + Session.LOGIN + "/"));
        assertTrue(((TextView) activity.findViewById(R.id.build_info)).getText().toString().contains(Session.LOGIN));
    }

    @Test
    public void termsPage() {
        Session.login();
        String url = loadedUrl(Robolectric.buildActivity(TermsOfUseActivity.class).setup().get());
        assertEquals(TestBackend.get().getBaseUrl() + "/web/shop-fi-main/license/en", url);
    }

    private static String loadedUrl(Activity activity) {
        String[] url = new String[1];
        TestBackend.await(() -> {
            WebView web = find(activity.getWindow().getDecorView());
            url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url[0] != null;
        }, 20000);
        return url[0];
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
