package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.MainApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestBackend;

/** The manifest's Application starts the SDK and configures the shop from the region file. */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void mainAppInitialisesTheSdkWithTheRegionsApiUrl() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        ShopFacade facade = ShopFacade.getInstance();
        AtomicBoolean ready = new AtomicBoolean();
        facade.checkReady((accepted, response) -> ready.set(accepted));
        assertTrue(ready.get());
        String apiUrl = "http://127.0.0.1:" + TestBackend.get().getPort() + "/";
        assertEquals(apiUrl, facade.getApiUrl());
        assertEquals(apiUrl, facade.getShopId());
        assertTrue(facade.getShopSecret().startsWith("shop-"));
    }
}
