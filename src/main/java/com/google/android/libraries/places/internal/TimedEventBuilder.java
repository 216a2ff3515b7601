/*
 * Creates TimedEvent builders seeded from TimedEvent.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class TimedEventBuilder extends zzsc$zzb implements zztq {
  TimedEventBuilder() {
    super(TimedEvent.DEFAULT_INSTANCE);
  }

}
