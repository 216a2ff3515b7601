/*
 * Creates ResultItem builders seeded from ResultItem.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class ResultItemBuilder extends zzsc$zzb implements zztq {
  ResultItemBuilder() {
    super(ResultItem.DEFAULT_INSTANCE);
  }

}
