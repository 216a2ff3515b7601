package ride;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import net.payiq.otksamara.R;

/** Uses the map of a wizard page as the user does. */
final class Maps {

    private Maps() {
    }

    /** Drags the page's map until the point is about at its centre and lets the camera rest. */
    static void dragTo(Fragment page, double latitude, double longitude) {
        SupportMapFragment map = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map);
        AtomicReference<CameraPosition> camera = new AtomicReference<>();
        map.getMapAsync(m -> camera.set(m.getCameraPosition()));
        shadowOf(Looper.getMainLooper()).idle();
        View view = map.getView();
        // pixels a degree of longitude at the camera's zoom (256 dp tiles); a degree of latitude is 1/cos(lat) of it
        double scale = 256 * Math.pow(2, camera.get().zoom) * view.getResources().getDisplayMetrics().density / 360;
        float dx = (float) ((longitude - camera.get().target.longitude) * scale);
        float dy = (float) ((latitude - camera.get().target.latitude) * scale / Math.cos(Math.toRadians(latitude)));
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 - dx, 100 + dy);
        touch(view, MotionEvent.ACTION_UP, 100 - dx, 100 + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the info window the page's map shows. */
    static void tapInfoWindow(Fragment page) {
        View map = page.getChildFragmentManager().findFragmentById(R.id.map).getView();
        ((ViewGroup) map).getChildAt(0).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
