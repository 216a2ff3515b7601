/*
 * Creates ResultSet builders seeded from ResultSet.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class ResultSetBuilder extends zzsc$zzb implements zztq {
  ResultSetBuilder() {
    super(ResultSet.DEFAULT_INSTANCE);
  }

}
