package pin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import app.model.Response;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import testing.TestBackend;

/** A logged-in session with a PIN, reached as the app reaches it. */
final class PinSession {

    private PinSession() {
    }

    /** The login step of the app start, as the user reaches it (region chosen, location allowed). */
    static AppStartActivity loginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShopFacade.getInstance().setCountryCode("FI");
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(app, AppStartActivity.class)).setup().get();
        TestBackend.await(() -> shown(activity, R.id.loginButton), 20000);
        activity.findViewById(R.id.loginButton).performClick();
        TestBackend.await(() -> shown(activity, R.id.btnLogin), 20000);
        return activity;
    }

    /** Logs in as LoadingStartFragment does and stores the PIN as EnterNewPinFragment does. */
    static void login(String user, String password, String pin) {
        Response[] reply = new Response[1];
        ShopFacade.getInstance().fetchServerInfo(r -> { reply[0] = r; return false; }, "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        reply[0] = null;
        ShopFacade.getInstance().requestWithParams(r -> { reply[0] = r; return false; }, user, password, null);
        TestBackend.await(() -> reply[0] != null, 20000);
        assertTrue(reply[0].getStatus(), reply[0].isAccepted());
        ShopFacade.getInstance().setSessionKey(pin);
        ShopFacade.getInstance().setTestMode(true);
    }

    /** MainActivity as AppStartActivity.startMainActivity opens it, with its start-up run. */
    static MainActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle(1);
        // a share code stored by an earlier session opens its view at the start: not the test's concern
        while (shadowOf(activity).getNextStartedActivity() != null)
            idle(1);
        return activity;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean shown(android.app.Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
