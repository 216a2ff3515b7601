package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ShopFacade;
import app.checkout.PurchaseObject;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.PurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.TravelcardListActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareable.ShareableActivity;
import stubs.Backend;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WebShopTest {

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    private static WebView shop(MainActivity activity) {
        activity.findViewById(R.id.menu_shop).performClick();
        MainSession.idle();
        return activity.findViewById(R.id.webView);
    }

    /** The page asks for a URL: the WebView hands it to its client as it does on a link. */
    private static boolean open(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static Intent started(MainActivity activity) {
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String purchased(Intent intent) {
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        return ((PurchaseObject) intent.getSerializableExtra("PURCHASEOBJECT")).getMainProduct().getId();
    }

    @Test
    public void loadsTheShopFromTheAppUrlTemplateWithTheLogin() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        WebView webView = shop(activity);
        assertEquals(backend.getBaseUrl() + "/web/shop-fi-main/product/login/demo@example.com/"
                + backend.consumer("demo@example.com").get("otp"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void productCodesGoThroughTheProductManagerToThePurchase() {
        ActivityController<MainActivity> controller = MainSession.main("demo@example.com", "demo1234");
        MainActivity activity = controller.get();
        WebView webView = shop(activity);
        // the link of the shop page
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/shop-fi-main/n-product/buy/P1+1/go"));
        assertEquals("P1", purchased(started(activity)));
        MainSession.idle();
        // back from the purchase, the shop takes the next product
        controller.pause().resume();
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-buy/P2"));
        assertEquals("P2", purchased(started(activity)));
        MainSession.idle();
        controller.pause().resume();
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-kutsubussi/P1"));
        assertEquals("P1", purchased(started(activity)));
    }

    @Test
    public void screenMarkersAndExternalLinksOpenTheirViews() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        WebView webView = shop(activity);
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-travelcard"));
        assertEquals(TravelcardListActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-sharecode"));
        assertEquals(ShareableActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(open(webView, "https://webshop.example/info"));
        Intent view = started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://webshop.example/info", view.getDataString());
        // a page of the shop itself stays in the WebView
        assertFalse(open(webView, backend.getBaseUrl() + "/web/shop-fi-main/help/en"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutMarkerClearsTheLoginAndGoesToLogin() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        WebView webView = shop(activity);
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-logout"));
        Intent intent = started(activity);
        assertEquals(AppStartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, intent.getIntExtra("appStartActivityNextStage", 0));
        assertFalse(ShopFacade.getInstance().getSettings().hasStoredLogin());
    }

    @Test
    public void userSelectAsksFirstWhenTicketsAreValid() {
        MainActivity activity = MainSession.main("demo@example.com", "demo1234").get();
        WebView webView = shop(activity);
        assertTrue(open(webView, backend.getBaseUrl() + "/shop/n-goto-userselect"));
        MainSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.buttonOk).performClick();
        Intent intent = started(activity);
        assertEquals(AppStartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("appStartActivityNextStage", 0));
    }
}
