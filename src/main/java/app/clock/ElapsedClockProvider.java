/*
 * A single shared provider whose get returns a new ElapsedRealtimeClock on every call, never a
 * cached one.
 */
package app.clock;

/**
 * Provides instances of elapsed real time clocks.
 */
public final class ElapsedClockProvider implements inject.api.InstanceProvider {

  private static final ElapsedClockProvider instance = new ElapsedClockProvider();

  @Override
  public Object get() {
    return new ElapsedRealtimeClock();
  }

  public static ElapsedClockProvider getInstance() {
    return instance;
  }
}
