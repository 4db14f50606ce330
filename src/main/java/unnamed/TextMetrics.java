package unnamed;

/**
 * This class gives the height of text in the current font.
 */
public final class TextMetrics {
  
  private static int margin = 10;

  static int getFontHeight() {
    return Font.current().getFontHeight();
  }
  
}
