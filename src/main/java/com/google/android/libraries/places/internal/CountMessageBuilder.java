/*
 * Builds FeatureFlags instances... no: creates CountMessage builders seeded from
 * CountMessage.DEFAULT_INSTANCE, constructible only within this package.
 */
package com.google.android.libraries.places.internal;

public final class CountMessageBuilder extends zzsc$zzb implements zztq {
  CountMessageBuilder() {
    super(CountMessage.DEFAULT_INSTANCE);
  }

}
