/*
 * Message type with three int fields, padding, width and height, all zero in a new instance.
 * ResultItem names this class in its message info. zza passes each operation number through
 * MethodSwitchMap.cases and answers with a new instance, a SizeInfoBuilder, message info,
 * DEFAULT_INSTANCE, a lazily created PARSER, or fixed constants.
 */
package com.google.android.libraries.places.internal;

public final class SizeInfo extends zzsc implements zztq {

  private int bitField0_;
  private int padding_;

  private int width_;

  private int height_;

  private SizeInfo() {
  }

  /**
   * An index of method - 1 means method 0 throws ArrayIndexOutOfBoundsException. Unmatched cases
   * throw UnsupportedOperationException.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new SizeInfo();
      }
      case 2: {
        return new SizeInfoBuilder();
      }
      case 3: {
          // A new four-element array is built per call.
          Object[] objects = new Object[] {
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
        // The volatile PARSER with a locked re-check keeps concurrent first callers from storing
        // separate parsers.
        if (parser == null) {
          synchronized (SizeInfo.class) {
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


  static final SizeInfo DEFAULT_INSTANCE;
  static {
    SizeInfo defaultInstance = new SizeInfo();
    // Set before registration so DEFAULT_INSTANCE is non-null during zzsc.zza.
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      SizeInfo.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
