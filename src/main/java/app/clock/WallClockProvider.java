/*
 * A single shared provider whose get returns a new WallClock on each call rather than a cached
 * one.
 */
package app.clock;

/**
 * Provides instances of wall clocks.
 */
public final class WallClockProvider implements inject.api.InstanceProvider {

  private static final WallClockProvider instance = new WallClockProvider();

  @Override
  public Object get() {
    return new WallClock();
  }

  public static WallClockProvider getInstance() {
    return instance;
  }
}
