package unnamed;

/**
 * Drawing calls in the J2ME style: colours are 0xRRGGBB, the origin moves with translate, the clip
 * is a rectangle, and anchors place text and images (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM, 64 BASELINE; 0 is TOP|LEFT).
 */
public abstract class Painter {

  int translateX;
  int translateY;

  public abstract void setColor(int rgb);

  public abstract void translate(int dx, int dy);

  /** Intersects the clip with the rectangle. */
  public abstract void clip(int x, int y, int w, int h);

  public abstract void setClip(int x, int y, int w, int h);

  public abstract int getClipX();

  public abstract int getClipY();

  public abstract int getClipWidth();

  public abstract int getClipHeight();

  public abstract void fillRect(int x, int y, int w, int h);

  public abstract void drawLine(int x1, int y1, int x2, int y2);

  public abstract void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle);

  public abstract void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle);

  public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

  public abstract void drawString(String s, int offset, int len, int x, int y, int anchor);

  public abstract void drawImage(Image img, int x, int y, int anchor);

  /** Draws w by h pixels of argb, rows scanlength apart from offset; alpha kept when asked. */
  public abstract void drawRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h,
      boolean processAlpha);

  /**
   * Draws the w by h region at (xSrc, ySrc) of img with a transform (0 none, 1 mirror+rot180,
   * 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90), anchored at (x, y).
   */
  public abstract void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform,
      int x, int y, int anchor);
}
