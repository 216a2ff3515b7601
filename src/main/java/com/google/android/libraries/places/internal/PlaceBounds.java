/*
 * Message type with an int zoom, three float coordinates and five long time values, all zero in a
 * new instance because the constructor sets nothing. zza is the single dispatch point:
 * MethodSwitchMap.cases turns an operation number into one of seven cases covering creation,
 * builders, message info, the default instance and a shared parser. PlaceSummary names this class
 * in its message info.
 */
package com.google.android.libraries.places.internal;

public final class PlaceBounds extends zzsc implements zztq {

  private int bitField0_;
  private int zoom_;

  private float north_;

  private float east_;

  private float south_;

  private long created_;

  private long updated_;

  private long duration_;

  private long startTime_;

  private long endTime_;

  private PlaceBounds() {
  }

  /**
   * method - 1 indexes MethodSwitchMap.cases, so method must be at least 1. Values mapping outside
   * 1 to 7 reach UnsupportedOperationException, and arg0 and arg1 are ignored.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new PlaceBounds();
      }
      case 2: {
        return new PlaceBoundsBuilder();
      }
      case 3: {
          // The ten-element array is rebuilt on every call rather than stored.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            "",
            "",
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
        // PARSER is volatile, so the unlocked first read sees a fully built parser. The locked
        // re-read lets only the first racing thread store one.
        zzty parser = PARSER;
        if (parser == null) {
          synchronized (PlaceBounds.class) {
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
        // The result is the constant 1 whatever the instance or arguments.
        return (byte) 1;
      }
      case 7: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  static final PlaceBounds DEFAULT_INSTANCE;
  static {
    PlaceBounds defaultInstance = new PlaceBounds();
    // DEFAULT_INSTANCE is assigned before zzsc.zza sees it, so the field is set for the duration
    // of that call.
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      PlaceBounds.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
