/*
 * Message type with two int fields, a query string, three float coordinates and a long timestamp.
 * Its message info carries EventType's verifier, which TimedEvent uses too. Creation goes only
 * through zza case 1 and the static block. zza maps each operation number via
 * MethodSwitchMap.cases to a new instance, a RequestInfoBuilder, message info, DEFAULT_INSTANCE or
 * a lazily made PARSER. Transaction holds one of these.
 */
package com.google.android.libraries.places.internal;

public final class RequestInfo extends zzsc implements zztq {

  private int bitField0_;
  private int mode_;

  private int source_;

  private String query_;

  private float longitude_;

  private float latitude_;

  private float accuracy_;

  private long timestamp_;

  /**
   * query_ starts as "" so it is never null. The numeric fields keep Java's zero defaults.
   */
  private RequestInfo() {
    query_ = "";
  }

  /**
   * MethodSwitchMap.cases is indexed by method - 1, so method 0 throws before the switch.
   * Unmatched mapped values throw UnsupportedOperationException.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new RequestInfo();
      }
      case 2: {
        return new RequestInfoBuilder();
      }
      case 3: {
          // A new nine-element array is created on each call. EventType.internalGetVerifier() is
          // called afresh each time.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            EventType.internalGetVerifier(),
            "",
            "",
            "",
            "",
            "",
          };
          String info =
              "";
          return zzsc.zza(DEFAULT_INSTANCE, info, objects);
      }
      case 4: {
        return DEFAULT_INSTANCE;
      }
      case 5: {
        zzty parser = PARSER;
        // Lazy creation with double-checked locking: volatile publication plus a locked re-check
        // give every caller the same parser once it is set.
        if (parser == null) {
          synchronized (RequestInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new zzsc$zza(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case 6: {
        return (byte) 1;
      }
      case 7: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  static final RequestInfo DEFAULT_INSTANCE;
  static {
    // DEFAULT_INSTANCE is assigned before handing it to zzsc.zza, so it is non-null throughout
    // that call.
    RequestInfo defaultInstance = new RequestInfo();
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      RequestInfo.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
