/*
 * Pairs each attribute array with named index constants that pick its entries by position. For
 * example, SignInButton_scopeUris = 2 selects the third element of SignInButton.
 */
package app.resources;

/**
 * Styleable attribute arrays and their attribute indexes.
 */
public final class Styleables {

  // Constants
  public static final int[] LoadingImageView = new int[]{2130968738, 2130968946, 2130968947};

  public static final int LoadingImageView_circleCrop = 0;
  public static final int LoadingImageView_imageAspectRatio = 1;
  public static final int LoadingImageView_imageAspectRatioAdjust = 2;

  public static final int[] SignInButton = new int[]{2130968687, 2130968769, 2130969161};

  /**
   * These two are assigned in the static block, so unlike scopeUris they are not constant
   * variables and cannot be used as switch labels.
   */
  public static final int SignInButton_buttonSize;
  public static final int SignInButton_colorScheme;
  public static final int SignInButton_scopeUris = 2;

  static {
    SignInButton_buttonSize = 0;
    SignInButton_colorScheme = 1;
  }
}
