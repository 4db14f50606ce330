/*
 * Wraps an Android Bitmap as an immutable Image: size, pixel reads and the painters' bitmap all
 * come from resource, and getGraphics throws.
 */
package unnamed;

import android.graphics.Bitmap;

/** An immutable image, decoded or made from pixels. */
public final class ResourceIcon extends Image {

  public Bitmap resource;

  public ResourceIcon(Bitmap resource) {
    this.resource = resource;
  }

  @Override
  public int getWidth() {
    return resource.getWidth();
  }

  @Override
  public int getHeight() {
    return resource.getHeight();
  }

  @Override
  public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
    // Bitmap.getPixels copies w by h pixels into rgb from offset, each row starting scanlength
    // entries after the one before.
    resource.getPixels(rgb, offset, scanlength, x, y, w, h);
  }

  @Override
  public boolean isMutable() {
    return false;
  }

  /** Immutable images have no graphics. */
  @Override
  public Painter getGraphics() {
    throw new IllegalStateException();
  }

  @Override
  Bitmap getBitmap() {
    return resource;
  }
}
