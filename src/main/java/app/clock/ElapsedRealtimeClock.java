/*
 * Clock that reads the device's elapsed real time since boot, in milliseconds.
 */
package app.clock;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {
  @Override
  public long now() {
    return SystemClock.elapsedRealtime();
  }
}
