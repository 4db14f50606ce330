/*
 * Wraps a mutable Android bitmap as an image that is created filled with one color, read back as
 * ARGB ints and drawn on through a BitmapPainter. getRGB checks the requested rectangle and the
 * layout of the target array before copying, throwing IllegalArgumentException,
 * NullPointerException or ArrayIndexOutOfBoundsException depending on which rule fails.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapSurface extends ImageBase {

    public BitmapSurface(final int width, final int height, final boolean alpha, final int color) {
        if (alpha) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ARGB_8888 keeps the given alpha, so color 0 gives a fully transparent surface.
            bitmap.eraseColor(color);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // RGB_565 has no alpha channel; ORing in 0xff000000 makes the fill opaque, so
            // 0x00123456 is stored as 0xff123456.
            bitmap.eraseColor(0xff000000 | color);
        }
    }

    @Override
    public final int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final void getRGB(final int rgbData[], final int offset, final int scanlength, final int x, final int y, final int width, final int height) {
        // A zero or negative width or height copies nothing and skips every check.
        if (width > 0 && height > 0) {
            if (x < 0 || y < 0 || x + width > bitmap.getWidth() || y + height > bitmap.getHeight()) {
                throw new IllegalArgumentException("Specified area exceeds bounds of image");
            }
            // A negative scan length stores rows upward in the array, so only its size is compared
            // with the width.
            if ((scanlength < 0 ? -scanlength : scanlength) < width) {
                throw new IllegalArgumentException("abs value of scanlength is less than width");
            }
            if (rgbData == null) {
                throw new NullPointerException("null rgbData");
            }
            if (offset < 0 || offset + width > rgbData.length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // Example: height 3, scanlength -10, offset 20 puts the last row at 20 - 20 = 0 and
            // passes, while offset 19 gives -1 and throws; with scanlength 10, width 8 and offset
            // 0 the array needs at least 28 entries.
            if (scanlength < 0) {
                if ((height - 1) * scanlength + offset < 0) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            } else if ((height - 1) * scanlength + offset + width > rgbData.length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
        }
    }

    @Override
    public final int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public final boolean isMutable() {
        return true;
    }

    @Override
    public final Painter getGraphics() {
        final BitmapPainter painter = new BitmapPainter(bitmap);
        painter.setColor(0);
        // reset the painter's translation to the origin
        painter.translate(-painter.translateX, -painter.translateY);
        return painter;
    }
    @Override
    final Bitmap getBitmap() {
        return bitmap;
    }
    public Bitmap bitmap;
}
