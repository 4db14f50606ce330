package unnamed;

import android.graphics.Bitmap;

/** An immutable image, decoded or made from pixels. */
public final class ResourceIcon extends Bitmap2 {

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
    resource.getPixels(rgb, offset, scanlength, x, y, w, h);
  }

  @Override
  public boolean isOpaque() {
    return false;
  }

  /** Immutable images have no graphics. */
  @Override
  public Painter createCopy() {
    throw new IllegalStateException();
  }

  @Override
  Bitmap getBitmap() {
    return resource;
  }
}
