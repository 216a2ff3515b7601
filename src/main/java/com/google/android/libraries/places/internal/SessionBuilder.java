/*
 * Creates Session builders seeded from Session.DEFAULT_INSTANCE, constructible only within this
 * package.
 */
package com.google.android.libraries.places.internal;

public final class SessionBuilder extends zzsc$zzb implements zztq {
  SessionBuilder() {
    super(Session.DEFAULT_INSTANCE);
  }

}
