package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.Merchant;
import app.model.Response;
import app.model.Transaction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.TestBackend;

/** Server info and shop info fetched from the stand-in, as the app's parsers store them. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoFetchTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void serverAndShopInfoAreParsedAndStored() {
        ShopFacade facade = ShopFacade.getInstance();
        AtomicReference<Response> reply = new AtomicReference<>();
        facade.fetchServerInfo(response -> {
            reply.set(response);
            return true;
        }, "force_skip_cache");
        TestBackend.await(() -> reply.get() != null, 15000);
        assertEquals(1, reply.get().getStatusCode());
        assertTrue(facade.hasShopInfo());

        String base = TestBackend.get().getBaseUrl();
        assertEquals(base + "/web/{shop}/{command}/{login}", facade.getSessionId());
        assertTrue(facade.getSupportedLanguages().containsAll(Arrays.asList("en", "ru")));

        Merchant merchant = facade.getMerchant();
        assertEquals("shop-login", facade.getMerchantName());
        assertEquals("login-91fa0e", facade.getMerchantCode());
        assertEquals("shop-registration", merchant.getRegistrationId());
        assertEquals("shop-lostpassword", facade.getMerchantId());
        assertArrayEquals(new String[] {"CREDITCARD", "IQ_BILLING", "IQ_BONUS", "OPERATOR", "PH_MOBILEPAY", "PIVO", "TESTPAY1"}, merchant.getAccountTypes());

        Transaction shop = ResponseCache.getShopInfo();
        assertEquals(Arrays.asList("FOLI"), shop.getBundle().getEntries());
        assertEquals(3, shop.getItemsArray().length());
        assertEquals(base + "/map/{language}", shop.getType());
    }
}
