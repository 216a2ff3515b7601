package login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.valdeza.turunjoukkoliikenne.utils.SmsReceiver;
import net.valdeza.turunjoukkoliikenne.utils.ValidationCallback;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    /** The app of this sandbox is shared with the other tests: it must see the stand-in's port from the start. */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static String received(String message) {
        List<String> codes = new ArrayList<>();
        SmsReceiver receiver = new SmsReceiver();
        receiver.setCallback(new ValidationCallback() {
            @Override
            public void onSuccess(String text) {
                codes.add(text);
            }

            @Override
            public void onFailure(String text) {
            }

            @Override
            public void onCancel() {
            }
        });
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals(1, codes.size());
        return codes.get(0);
    }

    @Test
    public void takesTheFirstRunOfSixDigitsBeforeTheMarker() {
        assertEquals("482913", received("<#> 482913 is your verification code, valid 15 min\nwogwXje94C7"));
        assertEquals("7046312", received("Code 12 34: 7046312 aDyI5+ZGa5W"));
        assertEquals("", received("<#> 482913 is your verification code"));
        assertEquals("", received("<#> code 4829 wogwXje94C7 123456"));
    }
}
