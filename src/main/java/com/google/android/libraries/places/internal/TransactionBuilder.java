/*
 * Creates Transaction builders seeded from Transaction.DEFAULT_INSTANCE, constructible only within
 * this package.
 */
package com.google.android.libraries.places.internal;

public final class TransactionBuilder extends zzsc$zzb implements zztq {
  TransactionBuilder() {
    super(Transaction.DEFAULT_INSTANCE);
  }

}
