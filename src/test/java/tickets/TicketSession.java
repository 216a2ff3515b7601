package tickets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ShopFacade;
import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.ui.MainActivity;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayItem;
import testing.TestBackend;

/** The tickets consumer of the seed data on the main screen's tickets tab, reached as the app reaches it. */
final class TicketSession {

    static final String LOGIN = "tickets@example.com";

    private TicketSession() {
    }

    /** Logs in as LoadingStartFragment does and stores the PIN as EnterNewPinFragment does. */
    static void login() {
        Response[] reply = new Response[1];
        ShopFacade.getInstance().fetchServerInfo(r -> { reply[0] = r; return false; }, "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        reply[0] = null;
        ShopFacade.getInstance().requestWithParams(r -> { reply[0] = r; return false; }, LOGIN, "tickets1234", null);
        TestBackend.await(() -> reply[0] != null, 20000);
        assertTrue(reply[0].getStatus(), reply[0].isAccepted());
        ShopFacade.getInstance().setSessionKey("1234");
        ShopFacade.getInstance().setTestMode(true);
    }

    /** MainActivity as AppStartActivity.startMainActivity opens it, switched to the tickets tab once they are listed. */
    static MainActivity tickets() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("FAST_LOGIN", true);
        // in front, with the window focus the system gives it
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
        idle();
        activity.findViewById(R.id.menu_products).performClick();
        TestBackend.await(() -> list(activity) != null && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() > 3, 20000);
        idle();
        return activity;
    }

    /** The display item of a listed ticket that shows the text, scrolled into view as the user scrolls to it. */
    static View row(MainActivity activity, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View found = find(list, text);
            if (found != null)
                return found;
        }
        throw new AssertionError("no ticket shows " + text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            // the display item showing it, or the clickable view it lies in
            View item = v;
            while (!(item instanceof DisplayItem) && !item.isClickable() && item.getParent() instanceof View)
                item = (View) item.getParent();
            return item;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static boolean shows(MainActivity activity, String text) {
        try {
            row(activity, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The shown dialog with the text. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null)
                return d;
        return null;
    }

    /** A ticket of the consumer as the app reads it from consumertransaction (its transaction id). */
    static Product product(String transaction) {
        Response[] reply = new Response[1];
        ShopFacade.getInstance().getSettings().verifyCode(r -> { reply[0] = r; return true; }, "test", "force_skip_cache");
        TestBackend.await(() -> reply[0] != null, 20000);
        for (Object p : ((AccountList) reply[0].getResult()).getFlatItems())
            if (transaction.equals(((Product) p).getSeller().getCode()))
                return (Product) p;
        throw new AssertionError(transaction);
    }

    /** The stand-in's state of a ticket of the seed (transaction id). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> ticket(String transaction) {
        for (Map<String, Object> tx : TestBackend.get().transactions(LOGIN))
            if (transaction.equals(tx.get("id")))
                return (Map<String, Object>) ((List<Object>) tx.get("tickets")).get(0);
        throw new AssertionError(transaction);
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.product_display_list);
    }

    /**
     * Lets the app's requests in flight finish before the test ends: a request's lock is released on the main looper,
     * which Robolectric clears between tests (call from @After).
     */
    static void settle() {
        TestBackend.await(TestBackend::requestsDone, 20000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
