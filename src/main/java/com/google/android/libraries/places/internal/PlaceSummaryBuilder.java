/*
 * Creates PlaceSummary builders seeded from PlaceSummary.DEFAULT_INSTANCE, constructible only
 * within this package.
 */
package com.google.android.libraries.places.internal;

public final class PlaceSummaryBuilder extends zzsc$zzb implements zztq {
  PlaceSummaryBuilder() {
    super(PlaceSummary.DEFAULT_INSTANCE);
  }

}
