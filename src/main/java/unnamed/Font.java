package unnamed;

import java.util.HashMap;

/**
 * A font: face (0 system, 32 monospace, 64 proportional), style bits (1 bold, 2 italic,
 * 4 underline) and size (8 small, 0 medium, 16 large). Equal fonts are one instance.
 */
public final class Font {

  private static final HashMap fonts = new HashMap();
  private final int face;
  private final int style;
  private final int size;

  private Font(int face, int style, int size) {
    this.face = face;
    this.style = style;
    this.size = size;
  }

  public static Font getFont(int face, int style, int size) {
    synchronized (fonts) {
      Integer key = Integer.valueOf(face | style << 8 | size << 16);
      Font font = (Font) fonts.get(key);
      if (font == null) {
        font = new Font(face, style, size);
        fonts.put(key, font);
      }
      return font;
    }
  }

  /** The font that text is drawn in: the plain medium system font. */
  public static Font current() {
    return getFont(0, 0, 0);
  }

  public static Font getInstance() {
    return current();
  }

  public int getFace() {
    return face;
  }

  public int getStyle() {
    return style;
  }

  public int getSize() {
    return size;
  }

  public int measureText(String s, int offset, int len) {
    return Globals.shared.getFontMetrics().measureText(this, s, offset, len);
  }

  public int getFontHeight() {
    return Globals.shared.getFontMetrics().getFontHeight(this);
  }

  /** One line. */
  public int getScrollStep() {
    return getFontHeight();
  }
}
