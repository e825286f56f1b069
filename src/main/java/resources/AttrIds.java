/*
 * Groups attribute resource ids as named int constants. Because they are static final literals,
 * the compiler inlines them into calling code, so a changed value takes effect in a caller only
 * after that caller is recompiled.
 */
package resources;

/**
 * Wrapper for resource integer ids.
 */
public final class AttrIds {

  /**
   * The private constructor leaves the class with no instances, only constants.
   */
  private AttrIds() {}

  public static final int alpha
       = 0x7f040031;

  public static final int coordinatorLayoutStyle
       = 0x7f0400cf;

  public static final int font
       = 0x7f040132;

  public static final int fontProviderAuthority
       = 0x7f040134;

  public static final int fontProviderCerts
       = 0x7f040135;

  public static final int fontProviderFetchStrategy
       = 0x7f040136;

  public static final int fontProviderFetchTimeout
       = 0x7f040137;

  public static final int fontProviderPackage
       = 0x7f040138;

  public static final int fontProviderQuery
       = 0x7f040139;

  public static final int fontStyle
       = 0x7f04013a;

  public static final int fontVariationSettings
       = 0x7f04013b;

  public static final int fontWeight
       = 0x7f04013c;

  public static final int keylines
       = 0x7f040177;

  public static final int layout_anchor
       = 0x7f040192;

  public static final int layout_anchorGravity
       = 0x7f040193;

  public static final int layout_behavior
       = 0x7f040194;

  public static final int layout_dodgeInsetEdges
       = 0x7f0401c0;

  public static final int layout_insetEdge
       = 0x7f0401c9;

  public static final int layout_keyline
       = 0x7f0401ca;

  public static final int statusBarBackground
       = 0x7f040264;

  public static final int ttcIndex
       = 0x7f0402ca;
}
