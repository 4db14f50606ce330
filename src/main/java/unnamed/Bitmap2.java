package unnamed;

import android.graphics.Bitmap;

/** An image: mutable (BitmapSurface) or immutable (ResourceIcon). */
public abstract class Bitmap2 {

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h);

  /** True for the mutable image, whose graphics createCopy gives. */
  public abstract boolean isOpaque();

  public abstract Painter createCopy();

  /** The pixels that painters draw from. */
  abstract Bitmap getBitmap();
}
