/*
 * Tests for images, pixel reads, font metrics and text wrapping. All of them use the Surface that
 * Globals.shared provides after Host.start has created the activity. Wrapping is checked against a
 * 640 px width. Expected line counts are computed from the current font's own measurements, so the
 * tests do not depend on glyph sizes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTextTest {

  private Surface surface;

  @Before
  public void setUp() {
    Host.start();
    surface = Globals.shared.getSurface();
  }

  /**
   * Reads one ARGB pixel through getRGB, using a scan length of 1 and a 1 by 1 region.
   */
  private static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0];
  }

  @Test
  public void imagesAreMadeDecodedAndPaintedOn() {
    // An opaque image gets alpha FF added to 0xFF0000, while a transparent one filled with 0 reads
    // 0.
    Image solid = surface.createSolidImage(8, 6, false, 0xFF0000);
    assertEquals(0xFFFF0000, pixel(solid, 3, 3));
    assertEquals(0, pixel(surface.createSolidImage(2, 2, true, 0), 1, 1));
    Painter g = solid.getGraphics();
    // After translate(2,2), fillRect(0,0,2,2) covers pixels 2..3, so (3,3) turns blue and (1,1)
    // stays red.
    g.translate(2, 2);
    g.setColor(0x0000FF);
    g.fillRect(0, 0, 2, 2);
    assertEquals(0xFF0000FF, pixel(solid, 3, 3));
    assertEquals(0xFFFF0000, pixel(solid, 1, 1));

    Image made = surface.createImage(new int[] {0x00123456, 0x80FFFFFF}, 2, 1, false);
    // With alpha off, 0x00123456 reads back opaque; with alpha on, the 0x80 alpha is kept.
    assertEquals(0xFF123456, pixel(made, 0, 0));
    assertEquals(0x80FFFFFF,
        pixel(surface.createImage(new int[] {0x80FFFFFF}, 1, 1, true), 0, 0));

    // A 2 by 1 green PNG made by Android Bitmap decodes to width 2.
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(new int[] {0xFF00FF00, 0xFF00FF00}, 2, 1, Bitmap.Config.ARGB_8888)
        .compress(Bitmap.CompressFormat.PNG, 100, png);
    byte[] data = png.toByteArray();
    Image decoded = surface.decodeImage(data, 0, data.length);
    assertEquals(2, decoded.getWidth());
    assertEquals(0xFF00FF00, pixel(decoded, 1, 0));
    // A decoded image refuses getGraphics, and a zero width is rejected.
    try {
      decoded.getGraphics();
      fail();
    } catch (IllegalStateException expected) {
    }
    try {
      surface.createSolidImage(0, 4, false, 0);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void getRgbChecksItsArguments() {
    Image image = surface.createSolidImage(4, 4, false, 0xFF0000);
    // The arguments are array, offset, scan length, x, y, width, height. A zero-width read returns
    // even with a null array.
    image.getRGB(null, 0, 0, 0, 0, 0, 4);
    // In turn: x 1 plus width 4 passes the 4 px edge; scan 3 is shorter than width 4; a real
    // region with a null array; 15 slots for 16 pixels; offset 7 with scan -4 puts row 2 at index
    // -1.
    expect(IllegalArgumentException.class, () -> image.getRGB(new int[16], 0, 4, 1, 0, 4, 4));
    expect(IllegalArgumentException.class, () -> image.getRGB(new int[16], 0, 3, 0, 0, 4, 4));
    expect(NullPointerException.class, () -> image.getRGB(null, 0, 4, 0, 0, 4, 4));
    expect(ArrayIndexOutOfBoundsException.class, () -> image.getRGB(new int[15], 0, 4, 0, 0, 4, 4));
    expect(ArrayIndexOutOfBoundsException.class, () -> image.getRGB(new int[16], 7, -4, 0, 0, 4, 3));
    int[] rows = new int[16];
    // Offset 12 with scan -4 writes rows at 12, 8, 4 and 0, so rows[0] holds the first pixel of
    // the bottom row.
    image.getRGB(rows, 12, -4, 0, 0, 4, 4);
    assertEquals(0xFFFF0000, rows[0]);
  }

  private static void expect(Class<? extends Throwable> type, Runnable call) {
    try {
      call.run();
      // When nothing is thrown, the AssertionError from fail is caught as well and then fails the
      // exact class comparison.
      fail("no " + type.getSimpleName());
    } catch (Throwable t) {
      assertEquals(type, t.getClass());
    }
  }

  @Test
  public void fontsMeasureText() {
    FontMetrics metrics = Globals.shared.getFontMetrics();
    Font plain = Font.getFont(0, 0, 0);
    // getFont hands back one instance for equal arguments. Two characters measure twice one within
    // 1 px, and the font with third argument 16 is taller than the plain one.
    assertTrue(plain == Font.getFont(0, 0, 0));
    int one = metrics.measureText(plain, "mmmm", 0, 1);
    assertTrue(one > 0);
    assertEquals(one * 2, metrics.measureText(plain, "mmmm", 1, 2), 1);
    assertTrue(metrics.getFontHeight(Font.getFont(0, 0, 16)) > metrics.getFontHeight(plain));
    assertTrue(metrics.measureText(Font.getFont(0, 1, 0), "mmmm", 0, 4)
        >= metrics.measureText(plain, "mmmm", 0, 4));
  }

  @Test
  public void textWrapsAtSpacesNewlinesAndInsideLongWords() {
    int line = Font.current().getFontHeight();
    // An empty text is one line and null is none; a trailing newline adds no line, but "a\n\nb"
    // makes three; paint returns the height it drew.
    assertEquals(line, new TextLayout("").getHeight());
    assertEquals(0, new TextLayout(null).getHeight());
    assertEquals(2 * line, new TextLayout("a\nb").getHeight());
    assertEquals(line, new TextLayout("a\n").getHeight());
    Canvas blank = (Canvas) surface.createSolidImage(640, 360, false, 0).getGraphics();
    assertEquals(line, new TextLayout("a\n").paint(blank));
    String edge = null;
    // Searches strings of k/60 'x' and k%60 'i' for one that fits 640 px exactly until a space is
    // added; text breaking at that space just before a newline must paint as high as getHeight
    // says.
    for (int k = 0; edge == null && k < 6000; k++) {
      String p = "x".repeat(k / 60) + "i".repeat(k % 60);
      Font c = Font.current();
      if (c.measureText(p, 0, p.length()) <= 640 && c.measureText(p + " ", 0, p.length() + 1) > 640) {
        edge = p;
      }
    }
    TextLayout atNewline = new TextLayout(edge + " \nb");
    assertEquals(atNewline.getHeight(), atNewline.paint(blank));
    assertEquals(3 * line, new TextLayout("a\n\nb").getHeight());

    String words = "word ".repeat(200).trim();
    TextLayout wrapped = new TextLayout(words);
    int lines = wrapped.getHeight() / line;
    int widthOfAll = Font.current().measureText(words, 0, words.length());
    // 200 words must take one or two lines more than their total width divided by 640, since
    // breaking only at spaces leaves part of each line empty.
    assertTrue(lines >= widthOfAll / 640 + 1 && lines <= widthOfAll / 640 + 2);

    String word = "x".repeat(400);
    TextLayout split = new TextLayout(word);
    int splitLines = split.getHeight() / line;
    int perLine = 0;
    // perLine counts how many 'x' fit in 640 px, so a word too long for one line is cut into
    // ceil(400 / perLine) lines, e.g. 10 at 40 per line.
    while (Font.current().measureText(word, 0, perLine + 1) <= 640) {
      perLine++;
    }
    assertEquals((400 + perLine - 1) / perLine, splitLines);

    Image image = surface.createSolidImage(640, 360, false, 0x808080);
    assertEquals(split.getHeight(), split.paint((Canvas) image.getGraphics()));
    // Painting on grey turns pixel (639, 0) white, at the right end of the first line.
    assertEquals(0xFFFFFFFF, pixel(image, 639, 0));
    TextLayout inverted = new TextLayout("a\nb");
    inverted.inverted = true;
    inverted.setIndent(20);
    assertEquals(2 * line, inverted.paint((Canvas) image.getGraphics()));
    // Inverted with an indent of 20, x 619 (20 px in from the right edge) on the second line reads
    // black.
    assertEquals(0xFF000000, pixel(image, 619, line + 1));
  }
}
