/*
 * Creates SizeInfo builders seeded from SizeInfo.DEFAULT_INSTANCE, constructible only within this
 * package.
 */
package com.google.android.libraries.places.internal;

public final class SizeInfoBuilder extends zzsc$zzb implements zztq {
  SizeInfoBuilder() {
    super(SizeInfo.DEFAULT_INSTANCE);
  }

}
