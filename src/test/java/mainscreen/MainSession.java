package mainscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ShopFacade;
import app.model.Response;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import testing.TestBackend;

/** A logged-in session on the main screen, reached as the app reaches it. */
public final class MainSession {

    private MainSession() {
    }

    /** Logs in as LoadingStartFragment does and stores the PIN as EnterNewPinFragment does. */
    static void login(String user, String password) {
        Response[] reply = new Response[1];
        ShopFacade.getInstance().fetchServerInfo(r -> { reply[0] = r; return false; }, "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        reply[0] = null;
        ShopFacade.getInstance().requestWithParams(r -> { reply[0] = r; return false; }, user, password, null);
        TestBackend.await(() -> reply[0] != null, 20000);
        assertTrue(reply[0].getStatus(), reply[0].isAccepted());
        ShopFacade.getInstance().setSessionKey("1234");
        ShopFacade.getInstance().setTestMode(true);
    }

    /** MainActivity as AppStartActivity.startMainActivity opens it, with its start-up run. */
    public static ActivityController<MainActivity> main(String user, String password) {
        login(user, password);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        idle();
        // a share code stored by an earlier session opens its view at the start: not the test's concern
        while (shadowOf(controller.get()).getNextStartedActivity() != null)
            idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
