/*
 * Creates PlaceBounds builders seeded from PlaceBounds.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class PlaceBoundsBuilder extends zzsc$zzb implements zztq {
  PlaceBoundsBuilder() {
    super(PlaceBounds.DEFAULT_INSTANCE);
  }

}
