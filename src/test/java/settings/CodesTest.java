package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import net.payiq.otksamara.R;
import net.valdeza.turunjoukkoliikenne.activities.CouponCodeActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareable.ShareableActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.shareinfo.ShareInfoActivity;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import testing.TestBackend;

/** Ticket (share) codes and coupon codes. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void shareCodeFromLinkGivesTicket() {
        Session.login();
        int before = TestBackend.get().transactions(Session.LOGIN).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareableActivity.class).putExtra("SHARECODE", "SHARE2026");
        ShareableActivity activity = Robolectric.buildActivity(ShareableActivity.class, intent).setup().get();
        activity.findViewById(R.id.submit_code_button).performClick();

        Session.waitFor(() -> activity.findViewById(R.id.code_success_textview).getVisibility() == View.VISIBLE);
        List<Map<String, Object>> txs = TestBackend.get().transactions(Session.LOGIN);
        assertEquals(before + 1, txs.size());
        assertEquals("SHARE", txs.get(txs.size() - 1).get("account_type"));
        assertEquals(activity.getString(R.string.show_ticket), ((TextView) activity.findViewById(R.id.submit_code_button)).getText().toString());
    }

    @Test
    public void unknownShareCodeShowsError() {
        Session.login();
        ShareableActivity activity = Robolectric.buildActivity(ShareableActivity.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.coupon_textlayout)).getEditText().setText("nosuchcode");
        activity.findViewById(R.id.submit_code_button).performClick();

        TextView failed = activity.findViewById(R.id.code_failed_textview);
        Session.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertTrue(failed.getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.code_success_textview).getVisibility());
    }

    @Test
    public void unknownCouponIsNotAcceptedAndAKnownOneAddsBonus() {
        Session.login();
        CouponCodeActivity activity = Robolectric.buildActivity(CouponCodeActivity.class).setup().get();
        EditText code = ((TextInputLayout) activity.findViewById(R.id.settings_coupon_textlayout)).getEditText();
        code.setText("nosuchcoupon");
        activity.findViewById(R.id.coupon_code_button).performClick();
        TextView failed = activity.findViewById(R.id.settings_coupon_failed_textview);
        Session.waitFor(() -> failed.getVisibility() == View.VISIBLE && TestBackend.requestsDone());
        assertEquals(activity.getString(R.string.coupon_code_failed), failed.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity()); // still logged in: not sent back to the login
        assertTrue(activity.findViewById(R.id.coupon_code_button).isEnabled());

        code.setText("bonus5");
        activity.findViewById(R.id.coupon_code_button).performClick();

        Session.waitFor(() -> activity.findViewById(R.id.settings_coupon_success_textview).getVisibility() == View.VISIBLE);
        BigDecimal left = BigDecimal.ZERO;
        for (Object a : (List<Object>) TestBackend.get().consumer(Session.LOGIN).get("consumer_account"))
            if ("IQ_BONUS".equals(((Map<String, Object>) a).get("type")))
                left = new BigDecimal(String.valueOf(((Map<String, Object>) a).get("left")));
        assertEquals(0, left.compareTo(new BigDecimal("5")));
    }

    @Test
    public void shareInfoSharesCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareInfoActivity.class)
                .putExtra("code", "ABC123").putExtra("link", "https://share.example/ABC123");
        ShareInfoActivity activity = Robolectric.buildActivity(ShareInfoActivity.class, intent).setup().get();
        assertEquals("ABC123", ((TextView) activity.findViewById(R.id.TextViewCode)).getText().toString());
        activity.findViewById(R.id.share_code_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("ABC123", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
