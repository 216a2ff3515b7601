/*
 * Message type with six int fields, a title string and a tags list of type zzsl. Its message info
 * names SizeInfo.class, so this type refers to SizeInfo, and ResultSet in turn names
 * ResultItem.class. zza turns operation numbers into one of seven cases through
 * MethodSwitchMap.cases: new instance, builder, message info, default instance, shared parser or
 * fixed constants.
 */
package com.google.android.libraries.places.internal;

public final class ResultItem extends zzsc implements zztq {

  private int bitField0_;
  private int index_;

  private int score_;

  private int rating_;

  private int type_;

  private int priceLevel_;

  private String title_;

  private int distance_;

  private zzsl tags_;

  /**
   * title_ and tags_ are set here, so a fresh instance and DEFAULT_INSTANCE never hold null for
   * them.
   */
  private ResultItem() {
    title_ = "";
    tags_ = zzsc.zzk();
  }

  /**
   * An input of 0 fails the MethodSwitchMap.cases lookup with ArrayIndexOutOfBoundsException.
   * Values mapped beyond the seven cases throw UnsupportedOperationException.
   */
  @Override
  protected final Object zza(
      int method,
      Object arg0, Object arg1) {
    // 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser,
    // 6 and 7 memoized initialization state
    switch (MethodSwitchMap.cases[method - 1]) {
      case 1: {
        return new ResultItem();
      }
      case 2: {
        return new ResultItemBuilder();
      }
      case 3: {
          // Rebuilt each call, this ten-element array includes SizeInfo.class in its ninth
          // position.
          Object[] objects = new Object[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            SizeInfo.class,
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
        // The volatile field allows the unlocked fast path. The synchronized re-read prevents two
        // threads from each storing a parser.
        if (parser == null) {
          synchronized (ResultItem.class) {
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


  static final ResultItem DEFAULT_INSTANCE;
  static {
    ResultItem defaultInstance = new ResultItem();
    // DEFAULT_INSTANCE is set before registration, so it is ready while zzsc.zza runs.
    DEFAULT_INSTANCE = defaultInstance;
    zzsc.zza(
      ResultItem.class, defaultInstance);
  }

  private static volatile zzty PARSER;
}
