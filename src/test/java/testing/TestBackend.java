package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import stubs.Backend;

/**
 * The backend stand-in for tests: started once per Robolectric sandbox on a free loopback port, before the app is
 * created (call it from @BeforeClass of every test class, even one that needs no backend: the app created first in a
 * sandbox keeps its api_url), so that the region's api_url points at it through the backend.port setting.
 */
public final class TestBackend {

    private static Backend backend;

    private TestBackend() {
    }

    public static synchronized Backend get() {
        if (backend == null) {
            try {
                backend = Backend.start(0, "stubs/backend-data.json");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("backend.port", String.valueOf(backend.getPort()));
        return backend;
    }

    /** Runs the main looper while the app's requests go to the stand-in, until the condition holds. */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True once no request of the app is in flight (HttpRequestTask releases its lock on the main looper). */
    public static boolean requestsDone() {
        return runningRequests().isEmpty();
    }

    /** The app's requests in flight, and those an earlier test's app left behind unfinished. */
    public static List<?> runningRequests() {
        try {
            java.lang.reflect.Field running = app.cache.HttpRequestTask.class.getDeclaredField("runningTasks");
            running.setAccessible(true);
            return new ArrayList<>((List<?>) running.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A rule: the test's own requests finish before the next test (each holds a lock until its reply is handled),
     * without waiting for those an earlier test's app left unfinished.
     */
    public static TestRule ownRequests() {
        return new ExternalResource() {
            private List<?> leftBehind;

            @Override
            protected void before() {
                leftBehind = runningRequests();
            }

            @Override
            protected void after() {
                await(() -> leftBehind.containsAll(runningRequests()), 20000);
            }
        };
    }
}
