package unnamed;

/**
 * This class gives text height in the current context's font.
 */
public final class TextMetrics {
  
  private static int margin = 10;

  static int getFontHeight() {
    return Context.current().getFontHeight();
  }
  
}
