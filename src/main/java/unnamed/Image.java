package unnamed;

import android.graphics.Bitmap;

/** An image: mutable (BitmapSurface) or immutable (ResourceIcon). */
public abstract class Image {

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h);

  /** True for the mutable image, the one getGraphics draws on. */
  public abstract boolean isMutable();

  public abstract Painter getGraphics();

  /** The pixels that painters draw from. */
  abstract Bitmap getBitmap();
}
