/*
 * Message type with an int count field. Its constructor is private, so instances come only from
 * zza case 1 and the static block. zza is the single dispatch point: an operation number goes
 * through MethodSwitchMap.cases and is answered with a new instance, a new CountMessageBuilder,
 * message info, the shared DEFAULT_INSTANCE or the lazily created PARSER. Both the builder and the
 * parser are seeded from DEFAULT_INSTANCE.
 */
package com.google.android.libraries.places.internal;

public final class CountMessage extends zzsc implements zztq {

  private int bitField0_;
  private int count_;

  private CountMessage() {
  }

  /**
   * The switch is on MethodSwitchMap.cases[method - 1], not on method itself. A method of 0
   * therefore throws ArrayIndexOutOfBoundsException before the switch, and a mapped value outside
   * 1 to 7 ends in UnsupportedOperationException. arg0 and arg1 are never read.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new CountMessage();
      }
      case 2: {
        return new CountMessageBuilder();
      }
      case 3: {
          // A new array is built on each call, so nothing is cached between calls. CountType's
          // verifier travels in the array to zzsc.zza.
          Object[] objects = new Object[] {
            "",
            "",
            CountType.internalGetVerifier(),
          };
          String info =
              "";
          return zzsc.zza(DEFAULT_INSTANCE, info, objects);
      }
      case 4: {
        return DEFAULT_INSTANCE;
      }
      case 5: {
        // PARSER is volatile, so a parser stored by one thread is seen fully built by others.
        // Re-reading it under the class lock stops two racing threads from each storing their own
        // parser.
        zzty parser = PARSER;
        if (parser == null) {
          synchronized (CountMessage.class) {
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


  static final CountMessage DEFAULT_INSTANCE;
  static {
    // DEFAULT_INSTANCE is assigned before zzsc.zza receives the instance, so the static field is
    // already set while that call runs.
    CountMessage defaultInstance = new CountMessage();
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      CountMessage.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
