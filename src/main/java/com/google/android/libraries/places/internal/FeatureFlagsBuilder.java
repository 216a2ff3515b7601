/*
 * Creates FeatureFlags builders seeded from FeatureFlags.DEFAULT_INSTANCE, constructible only
 * within this package.
 */
package com.google.android.libraries.places.internal;

public final class FeatureFlagsBuilder extends zzsc$zzb implements zztq {
  FeatureFlagsBuilder() {
    super(FeatureFlags.DEFAULT_INSTANCE);
  }

}
