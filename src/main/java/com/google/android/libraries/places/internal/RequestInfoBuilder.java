/*
 * Creates RequestInfo builders seeded from RequestInfo.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class RequestInfoBuilder extends zzsc$zzb implements zztq {
  RequestInfoBuilder() {
    super(RequestInfo.DEFAULT_INSTANCE);
  }

}
