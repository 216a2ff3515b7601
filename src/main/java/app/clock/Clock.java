package app.clock;

public interface Clock {

  /**
   * Returns the current time measured in milliseconds.
   *
   * See {@link android.os.SystemClock#elapsedRealtime()} and {@link System#currentTimeMillis()}
   */
  long now();
}
