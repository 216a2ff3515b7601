package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidKeyStoreProvider;
import stubs.Backend;

/**
 * The app's start under Robolectric, its host (README): starts the backend stand-in on loopback, lets Robolectric
 * create the app from the manifest (MainApp), starts the launcher activity as Android would, lets it run, prints the
 * texts on screen and saves a PNG screenshot under target/. Run with: mvn -B -ntp test -Dtest=StartApp
 * As Android runs it: the main looper's clock moves with real time, each started activity is started (the one below
 * it stopped), and an activity that finished is destroyed (the one below it comes back).
 * Settings: -Dbackend.port (0 = a free port), -Dbackend.data, -Dstart.seconds (how long the app runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        AndroidKeyStoreProvider.install(); // the device's key store, before the app is created
        backend = Backend.start(Integer.getInteger("backend.port", 0),
                System.getProperty("backend.data", "stubs/backend-data.json"));
        System.setProperty("backend.port", String.valueOf(backend.getPort()));
        System.out.println("backend stand-in on " + backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        long last = System.currentTimeMillis();
        long end = last + 1000L * Integer.getInteger("start.seconds", 10);
        while (last < end) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last)); // the clock moves with real time
            last = now;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean top = c == stack.peek();
                    (top ? c.pause().stop() : c).destroy();
                    stack.remove(c);
                    if (top && !stack.isEmpty())
                        stack.peek().restart().resume();
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (!stack.isEmpty())
                    stack.peek().pause().stop();
                stack.push(launch(next));
            }
        }
        Activity activity = stack.peek().get();
        System.out.println("=== on screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("=== start " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
