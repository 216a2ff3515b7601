package routemap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.MapActivity;
import net.valdeza.turunjoukkoliikenne.fragments.MapWebFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.model.Response;
import testing.TestBackend;

/** The route map (off in this variant): the map page loads the shop's map url in the app's
 * language once shown. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void mapScreenLoadsTheShopsMapUrl() {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null && !ShopFacade.getInstance().getSignedHeader().isEmpty(), 20000);
        String mapUrl = ShopFacade.getInstance().getSignedHeader();
        assertEquals(TestBackend.get().getBaseUrl() + "/map/en", mapUrl);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("url", mapUrl)).setup().get();
        // shown as the main screen's map tab shows it
        ((MapWebFragment) map.getSupportFragmentManager().findFragmentById(R.id.container)).onHistoryToggled(true);
        TestBackend.await(() -> webView(map.getWindow().getDecorView()) != null
                && mapUrl.equals(shadowOf(webView(map.getWindow().getDecorView())).getLastLoadedUrl()), 20000);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
