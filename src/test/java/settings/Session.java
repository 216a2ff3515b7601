package settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.ShopFacade;
import app.model.Response;
import testing.TestBackend;

/** Logs in as the app's LoginFragment does: server and shop info first, then the consumer's credentials. */
public final class Session {

    public static final String LOGIN = "settings@example.com";
    static final String PASSWORD = "settings1234";

    private Session() {
    }

    /** Waits for the condition while the app's requests run, letting the app's delayed tasks come due too. */
    public static void waitFor(BooleanSupplier condition) {
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 20000);
    }

    /**
     * Lets the app's requests finish: a request holds a lock until its reply is handled on the main looper, and a
     * test that ends before that would leave the lock taken for the tests after it.
     */
    public static void quiet() {
        waitFor(TestBackend::requestsDone);
    }

    public static void login() {
        login(LOGIN, PASSWORD);
    }

    static void login(String login, String password) {
        AtomicReference<Response> info = new AtomicReference<>();
        ShopFacade.getInstance().fetchServerInfo(r -> { info.set(r); return true; }, "force_skip_cache");
        TestBackend.await(() -> info.get() != null, 20000);
        AtomicReference<Response> reply = new AtomicReference<>();
        ShopFacade.getInstance().requestWithParams(r -> { reply.set(r); return true; }, login, password, null);
        TestBackend.await(() -> reply.get() != null, 20000);
        if (!reply.get().isAccepted())
            throw new AssertionError("login failed: " + reply.get().getStatusCode());
    }
}
