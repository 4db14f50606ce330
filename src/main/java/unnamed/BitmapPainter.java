/*
 * Implements the painter calls on an android Canvas over one Bitmap. Coordinates passed in are
 * shifted by the inherited translateX and translateY. The clip is kept in absolute bitmap
 * coordinates and is the canvas's only saved state above its base, so each clip change replaces
 * the previous one instead of stacking. Colour is opaque RGB, and anchor bits place text and
 * images.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Draws into an android Bitmap. */
public final class BitmapPainter extends Canvas {

  private final Bitmap bitmap;
  private final android.graphics.Canvas canvas;
  private final Paint paint = new Paint();
  private int clipX;
  private int clipY;
  private int clipW;
  private int clipH;

  public BitmapPainter(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.canvas = new android.graphics.Canvas(bitmap);
    paint.setColor(0xff000000);
    // Starts with opaque black and the whole bitmap as the clip.
    setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  @Override
  public void setColor(int rgb) {
    // Alpha is forced to 0xff: 0x123456 becomes 0xff123456, and any alpha bits passed in are lost.
    paint.setColor(0xff000000 | rgb);
  }

  @Override
  public void translate(int dx, int dy) {
    translateX += dx;
    translateY += dy;
  }

  @Override
  public void clip(int x, int y, int w, int h) {
    // Intersects with the current clip in bitmap coordinates. Example: clip (0,0,640,360),
    // translation (10,20), clip(0,0,100,100) gives (10,20,100,100); rectangles that miss the clip
    // give width or height 0.
    int left = Math.max(clipX, x + translateX);
    int top = Math.max(clipY, y + translateY);
    int right = Math.min(clipX + clipW, x + translateX + w);
    int bottom = Math.min(clipY + clipH, y + translateY + h);
    applyClip(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
  }

  @Override
  public void setClip(int x, int y, int w, int h) {
    applyClip(x + translateX, y + translateY, w, h);
  }

  private void applyClip(int x, int y, int w, int h) {
    clipX = x;
    clipY = y;
    clipW = w;
    clipH = h;
    // Going back to the base save level drops the old clip, because clipRect on its own only
    // narrows it; the new save lets the next call do the same.
    canvas.restoreToCount(1);
    canvas.save();
    canvas.clipRect(x, y, x + w, y + h);
  }

  @Override
  public int getClipX() {
    // Reported in the current translated coordinates, the inverse of what setClip adds.
    return clipX - translateX;
  }

  @Override
  public int getClipY() {
    return clipY - translateY;
  }

  @Override
  public int getClipWidth() {
    return clipW;
  }

  @Override
  public int getClipHeight() {
    return clipH;
  }

  @Override
  public void fillRect(int x, int y, int w, int h) {
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x + translateX, y + translateY, x + translateX + w, y + translateY + h, paint);
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    paint.setStyle(Paint.Style.STROKE);
    // The half-pixel shift puts the stroke on pixel centres; the end point is plotted as well.
    float ox = translateX + 0.5f;
    float oy = translateY + 0.5f;
    canvas.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy, paint);
    canvas.drawPoint(x2 + ox, y2 + oy, paint);
  }

  @Override
  public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
    paint.setStyle(Paint.Style.STROKE);
    arc(x, y, w, h, startAngle, arcAngle, false);
  }

  @Override
  public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
    paint.setStyle(Paint.Style.FILL);
    arc(x, y, w, h, startAngle, arcAngle, true);
  }

  /** J2ME angles run counter-clockwise from three o'clock, Android's clockwise. */
  private void arc(int x, int y, int w, int h, int start, int sweep, boolean center) {
    RectF oval = new RectF(x + translateX, y + translateY, x + translateX + w, y + translateY + h);
    // Example: start 0 and sweep 90 become drawArc(0, -90), sweeping from three o'clock up to
    // twelve.
    canvas.drawArc(oval, -start, -sweep, center, paint);
  }

  @Override
  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    paint.setStyle(Paint.Style.FILL);
    Path path = new Path();
    path.moveTo(x1 + translateX, y1 + translateY);
    path.lineTo(x2 + translateX, y2 + translateY);
    path.lineTo(x3 + translateX, y3 + translateY);
    path.close();
    canvas.drawPath(path, paint);
  }

  @Override
  public void drawString(String s, int offset, int len, int x, int y, int anchor) {
    FontPaint font = FontManager.getFont(Font.current());
    font.paint.setColor(paint.getColor());
    int w = (int) font.paint.measureText(s, offset, offset + len);
    // Bit 1 centres the text on x, bit 8 ends it at x; otherwise x is its left edge.
    x -= (anchor & 1) != 0 ? w / 2 : (anchor & 8) != 0 ? w : 0;
    // Without bit 64, y is not the baseline. Android's ascent is negative, so with ascent -12 and
    // descent 4 (h 16), y 100 puts the baseline at 112 by default, at 96 with bit 32 and at 104
    // with bit 2.
    if ((anchor & 64) == 0) {
      int h = font.metrics.descent - font.metrics.ascent;
      y += (anchor & 32) != 0 ? -h - font.metrics.ascent : (anchor & 2) != 0 ? -h / 2 - font.metrics.ascent : -font.metrics.ascent;
    }
    canvas.drawText(s, offset, offset + len, x + translateX, y + translateY, font.paint);
  }

  @Override
  public void drawImage(Image img, int x, int y, int anchor) {
    drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
  }

  @Override
  public void drawRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h,
      boolean processAlpha) {
    Bitmap pixels = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    pixels.setPixels(argb, offset, scanlength, 0, 0, w, h);
    // With processAlpha false the bitmap is marked opaque and the alpha bytes are ignored.
    pixels.setHasAlpha(processAlpha);
    canvas.drawBitmap(pixels, x + translateX, y + translateY, null);
  }

  @Override
  public void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x,
      int y, int anchor) {
    // Transforms 4 and above swap width and height on screen.
    boolean turned = transform >= 4;
    int dw = turned ? h : w;
    int dh = turned ? w : h;
    x -= (anchor & 1) != 0 ? dw / 2 : (anchor & 8) != 0 ? dw : 0;
    y -= (anchor & 2) != 0 ? dh / 2 : (anchor & 32) != 0 ? dh : 0;
    Matrix m = new Matrix();
    // Moves the region's corner to the origin, mirrors it for transforms 1, 2, 4 and 7, rotates
    // it, then shifts it back into positive coordinates before placing it. Example for transform
    // 5: a 10 by 20 region rotates 90 degrees to x -20..0 and y 0..10, and postTranslate(20, 0)
    // brings it to 0..20 by 0..10, matching dw 20 and dh 10.
    m.setTranslate(-xSrc, -ySrc);
    if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
      m.postScale(-1, 1);
      m.postTranslate(w, 0);
    }
    int degrees = transform == 5 || transform == 7 ? 90
        : transform == 1 || transform == 3 ? 180 : transform == 4 || transform == 6 ? 270 : 0;
    m.postRotate(degrees);
    m.postTranslate(degrees == 90 ? h : degrees == 180 ? w : 0,
        degrees == 180 ? h : degrees == 270 ? w : 0);
    m.postTranslate(x + translateX, y + translateY);
    canvas.save();
    // The clip limits drawing to the destination box, hiding the rest of the source bitmap that
    // the matrix also maps; restore goes back to the clip applyClip set.
    canvas.clipRect(x + translateX, y + translateY, x + translateX + dw, y + translateY + dh);
    canvas.drawBitmap(img.getBitmap(), m, null);
    canvas.restore();
  }
}
