/*
 * Creates TimedEvents builders seeded from TimedEvents.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class TimedEventsBuilder extends zzsc$zzb implements zztq {
  TimedEventsBuilder() {
    super(TimedEvents.DEFAULT_INSTANCE);
  }

}
