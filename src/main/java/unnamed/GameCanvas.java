package unnamed;

/**
 * The game's canvas: the element the Target shows, and the game's shared state, drawing helpers
 * and services, all static.
 */
final class GameCanvas extends AbstractDisplayable {

  /** The graphics of the frame being drawn. */
  static Canvas canvas;

  /** Per-draw pixel effect bits (mask 0xde0); SoundPlayer.render clears them after each draw. */
  static int effectFlags;
  /** Outputs of applyEffects and renderFrame: width, height and whether the pixels have alpha. */
  static int offsetX;
  static int offsetY;
  static boolean mirrored;
  private static int fillValue;

  @Override
  void paint(Canvas g) {
  }

  /** An image of the first w*h pixels of argb, which is copied; opaque unless alpha. */
  static Bitmap2 createPixelBuffer(int[] argb, int w, int h, boolean alpha) {
    int[] copy = new int[w * h];
    System.arraycopy(argb, 0, copy, 0, copy.length);
    return Globals.shared.getSurface().createImage(copy, w, h, alpha);
  }

  static boolean isFlagSet(int bit) {
    return (effectFlags & 1 << bit) != 0;
  }

  static void setFlag(int bit) {
    effectFlags |= 1 << bit;
  }

  static int swapRedBlue(int argb) {
    return argb & 0xff00ff00 | (argb & 0xff) << 16 | argb >> 16 & 0xff;
  }

  /** An outline w+1 by h+1 in the current colour on the frame's canvas. */
  static void fillClip(int x, int y, int w, int h) {
    canvas.drawLine(x, y, x + w, y);
    canvas.drawLine(x, y + h, x + w, y + h);
    canvas.drawLine(x, y, x, y + h);
    canvas.drawLine(x + w, y, x + w, y + h);
  }

  /** An outline w+1 by h+1 blended in argb. */
  static void drawBorder(Painter g, int x, int y, int w, int h, int argb) {
    setFillValue(argb);
    drawScene(g, x, y, w + 1, 1);
    drawScene(g, x, y + h, w + 1, 1);
    drawScene(g, x, y + 1, 1, h - 1);
    drawScene(g, x + w, y + 1, 1, h - 1);
  }

  static void setFillValue(int argb) {
    fillValue = argb;
  }

  /** A w by h rectangle blended in the fill value. */
  static void drawScene(Painter g, int x, int y, int w, int h) {
    if (w <= 0 || h <= 0) {
      return;
    }
    int[] px = new int[w * h];
    java.util.Arrays.fill(px, fillValue);
    g.drawRGB(px, 0, w, x, y, w, h, true);
  }

  /** A filled w by h rectangle in the current colour. */
  static void drawRect(Painter g, int x, int y, int w, int h) {
    g.fillRect(x, y, w, h);
  }

  /**
   * The pixels of a w by h module with the transform applied (the effect bits name no further
   * change); offsetX and offsetY get the size drawn, mirrored whether it has alpha.
   */
  static int[] applyEffects(Painter g, int[] argb, int x, int y, int w, int h, int transform,
      boolean alpha, boolean translucent) {
    boolean turned = (transform & 4) != 0;
    offsetX = turned ? h : w;
    offsetY = turned ? w : h;
    mirrored = alpha;
    return BitmapFont.transformPixels(argb, offsetX, offsetY, transform);
  }

  /** The same, starting from a cached image of the module as drawn. */
  static int[] renderFrame(Painter g, Bitmap2 im, int x, int y, int w, int h, int transform,
      boolean alpha, boolean translucent) {
    int[] px = new int[im.getWidth() * im.getHeight()];
    im.getRGB(px, 0, im.getWidth(), 0, 0, im.getWidth(), im.getHeight());
    return applyEffects(g, px, x, y, im.getWidth(), im.getHeight(), 0, alpha, translucent);
  }

  /** Draws pixels with BitmapFont's transform bits (1 flip x, 2 flip y, 4 turn). */
  static void drawPixels(Painter g, int[] argb, int off, int scan, int x, int y, int w, int h,
      boolean alpha, int transform) {
    int[] px = BitmapFont.transformPixels(argb, w, h, transform);
    g.drawRGB(px, off, scan, x, y, w, h, alpha);
  }
}
