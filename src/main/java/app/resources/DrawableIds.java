/*
 * Holds the integer ids of drawable resources under fixed names, one id per drawable. Most of them
 * are constant variables set by their initializers. Five are left blank in their declarations and
 * assigned in the static block instead.
 */
package app.resources;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

  // Constants
  public static final int common_full_open_on_phone;
  public static final int common_google_signin_btn_icon_dark;
  public static final int common_google_signin_btn_icon_dark_focused = 2131230978;
  public static final int common_google_signin_btn_icon_dark_normal = 2131230979;
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230980;
  public static final int common_google_signin_btn_icon_disabled = 2131230981;
  public static final int common_google_signin_btn_icon_light;
  public static final int common_google_signin_btn_icon_light_focused = 2131230983;
  public static final int common_google_signin_btn_icon_light_normal = 2131230984;
  public static final int common_google_signin_btn_icon_light_normal_background = 2131230985;
  public static final int common_google_signin_btn_text_dark;
  public static final int common_google_signin_btn_text_dark_focused = 2131230987;
  public static final int common_google_signin_btn_text_dark_normal = 2131230988;
  public static final int common_google_signin_btn_text_dark_normal_background = 2131230989;
  public static final int common_google_signin_btn_text_disabled = 2131230990;
  public static final int common_google_signin_btn_text_light;
  public static final int common_google_signin_btn_text_light_focused = 2131230992;
  public static final int common_google_signin_btn_text_light_normal = 2131230993;
  public static final int common_google_signin_btn_text_light_normal_background = 2131230994;
  public static final int googleg_disabled_color_18 = 2131231018;
  public static final int googleg_standard_color_18 = 2131231019;

  static {
    // Fields assigned here are not constant expressions, so they cannot serve as switch case
    // labels, and each read goes through the class, which runs this block on first use. The fields
    // with initializers are inlined where they are used and may appear in case labels.
    common_full_open_on_phone = 2131230976;
    common_google_signin_btn_icon_dark = 2131230977;
    common_google_signin_btn_icon_light = 2131230982;
    common_google_signin_btn_text_dark = 2131230986;
    common_google_signin_btn_text_light = 2131230991;
  }
}
