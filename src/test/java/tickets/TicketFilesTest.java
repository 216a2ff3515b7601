package tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.WebFragmentActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview.ConsumerGetFileWebViewActivity;
import host.AndroidKeyStoreProvider;
import testing.TestBackend;

/** An HTML ticket, the receipt, web pages and places of a ticket. */
@RunWith(RobolectricTestRunner.class)
public class TicketFilesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
        AndroidKeyStoreProvider.install();
    }

    @After
    public void settle() {
        TicketSession.settle();
    }

    @Test
    public void htmlTicketIsFetchedAndShownAndLinksOpenTheirScreens() {
        MainActivity activity = TicketSession.tickets();

        TicketSession.row(activity, "Show the ticket").performClick();
        Intent file = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumerGetFileWebViewActivity.class.getName(), file.getComponent().getClassName());
        ConsumerGetFileWebViewActivity page = Robolectric.buildActivity(ConsumerGetFileWebViewActivity.class, file).setup().get();
        WebView web = page.findViewById(R.id.webView);
        TestBackend.await(() -> html(web).contains("<h1>Single ticket</h1>"), 20000);
        assertTrue(html(web).contains("Ticket T2005") && html(web).contains("UTC</p><p>Code "));
        assertFalse(html(web).contains("Receipt"));
        assertEquals(View.GONE, page.findViewById(R.id.print_button).getVisibility());

        TicketSession.row(activity, "Receipt").performClick();
        assertEquals("receipt:T2001", shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_ID"));

        TicketSession.row(activity, "Help").performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebFragmentActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").endsWith("/help"));

        String terms = TestBackend.get().getBaseUrl() + "/web/shop-fi-main/license";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(terms)), browser);
        TicketSession.row(activity, "Terms of use").performClick();
        assertEquals(Uri.parse(terms), shadowOf(activity).getNextStartedActivity().getData());

        TicketSession.row(activity, "Where to validate").performClick();
        assertEquals("geo:60.4518,22.2666", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void receiptOpensWithAPrintButtonWhereAsked() {
        TicketSession.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumerGetFileWebViewActivity.class)
                .putExtra("WEB_FRAG_TAG_ID", "ExtHtmlReceipt").putExtra("FILE_ID", "receipt:T2001").putExtra("SHOW_PRINT_BUTTON", true);
        ConsumerGetFileWebViewActivity page = Robolectric.buildActivity(ConsumerGetFileWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        TestBackend.await(() -> html(web).contains("Receipt T2001"), 20000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.print_button).getVisibility());
    }

    private static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data : "";
    }
}
