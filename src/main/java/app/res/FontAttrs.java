/*
 * Integer attribute resource ids, held as compile-time constants with one constant per font or
 * font-provider attribute name, so code can refer to each attribute by name.
 */
package app.res;

/**
 * Attribute resource ids.
 */
public final class FontAttrs {
  /**
   * A private constructor means the class, which only holds constants, cannot be instantiated.
   */
  private FontAttrs() {}

  public static final int alpha = 2130968625;

  public static final int font = 2130968882;

  public static final int fontProviderAuthority = 2130968884;

  public static final int fontProviderCerts = 2130968885;

  public static final int fontProviderFetchStrategy = 2130968886;

  public static final int fontProviderFetchTimeout = 2130968887;

  public static final int fontProviderPackage = 2130968888;

  public static final int fontProviderQuery = 2130968889;

  public static final int fontStyle = 2130968890;

  public static final int fontVariationSettings = 2130968891;

  public static final int fontWeight = 2130968892;

  public static final int ttcIndex = 2130969290;
}
