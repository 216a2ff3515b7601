/*
 * Message type holding a name string, an int value and an entries list of type zzsl. Its message
 * info names PlaceBounds.class, linking this type to PlaceBounds. zza routes operation numbers
 * through MethodSwitchMap.cases to create instances or builders, describe the message, or return
 * the shared default instance and lazily built parser.
 */
package com.google.android.libraries.places.internal;

public final class PlaceSummary extends zzsc implements zztq {

  private int bitField0_;
  private String name_;

  private int value_;

  private zzsl entries_;

  /**
   * The constructor gives name_ "" and entries_ the value of zzsc.zzk(), so neither starts null,
   * unlike an untouched reference field.
   */
  private PlaceSummary() {
    name_ = "";
    entries_ = zzsc.zzk();
  }

  /**
   * A method of 0 throws ArrayIndexOutOfBoundsException at the table lookup. Unmapped cases throw
   * UnsupportedOperationException.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new PlaceSummary();
      }
      case 2: {
        return new PlaceSummaryBuilder();
      }
      case 3: {
          // Rebuilt per call. Its last element is PlaceBounds.class rather than a string.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            "",
            PlaceBounds.class,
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
        // Double-checked locking on the volatile PARSER ensures at most one parser is stored, even
        // under concurrent first calls.
        if (parser == null) {
          synchronized (PlaceSummary.class) {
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


  static final PlaceSummary DEFAULT_INSTANCE;
  static {
    // Because this instance comes from the constructor above, DEFAULT_INSTANCE also carries "" and
    // a zzsc.zzk() list.
    PlaceSummary defaultInstance = new PlaceSummary();
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      PlaceSummary.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
