/*
 * Message type with six int paging and timing fields and a results list of type zzsl. Its message
 * info names ResultItem.class. Session holds one ResultSet. zza dispatches operation numbers
 * through MethodSwitchMap.cases to instance creation, ResultSetBuilder creation, message info, the
 * shared DEFAULT_INSTANCE or the lazily built PARSER.
 */
package com.google.android.libraries.places.internal;

public final class ResultSet extends zzsc implements zztq {

  private int bitField0_;
  private int total_;

  private int elapsed_;

  private int offset_;

  private int limit_;

  private int page_;

  private int pageSize_;

  private zzsl results_;

  /**
   * results_ is initialised from zzsc.zzk() so it is not null. The six int fields start at zero.
   */
  private ResultSet() {
    results_ = zzsc.zzk();
  }

  /**
   * Because the switch uses MethodSwitchMap.cases[method - 1], method must be 1 or more. Cases
   * other than 1 to 7 throw UnsupportedOperationException.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new ResultSet();
      }
      case 2: {
        return new ResultSetBuilder();
      }
      case 3: {
          // A fresh nine-element array is built per call. ResultItem.class sits in the eighth
          // slot.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ResultItem.class,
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
        // PARSER is created once under the class lock. Being volatile, it is safely visible to
        // threads that skip the lock.
        if (parser == null) {
          synchronized (ResultSet.class) {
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


  static final ResultSet DEFAULT_INSTANCE;
  static {
    ResultSet defaultInstance = new ResultSet();
    // The instance is stored in DEFAULT_INSTANCE before zzsc.zza is called with it.
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      ResultSet.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
