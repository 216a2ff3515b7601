package login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ShopFacade;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import testing.TestBackend;

/** Brings AppStartActivity to the login-method choice as a user does (region chosen, location allowed). */
final class Start {

    private Start() {
    }

    static AppStartActivity loginChoice(Intent intent) {
        return open(intent, R.id.loginButton);
    }

    /** Starts AppStartActivity with the intent (region chosen, location allowed) until the view shows. */
    static AppStartActivity open(Intent intent, int id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the SDK's singletons outlive a test's app: nobody logged in, as after a fresh install or a logout
        ShopFacade.getInstance().getSettings().clearLogin();
        ShopFacade.getInstance().setTestMode(false);
        ShopFacade.getInstance().setCountryCode("fi");
        if (intent == null)
            intent = new Intent(app, AppStartActivity.class);
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class, intent).setup().get();
        TestBackend.await(() -> shown(activity, id), 20000);
        return activity;
    }

    static AppStartActivity login() {
        AppStartActivity activity = loginChoice(null);
        activity.findViewById(R.id.loginButton).performClick();
        TestBackend.await(() -> shown(activity, R.id.btnLogin), 20000);
        return activity;
    }

    static boolean shown(AppStartActivity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
