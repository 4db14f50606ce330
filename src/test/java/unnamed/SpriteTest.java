/*
 * Loads sprite sheets into BitmapFont and draws them through a BitmapPainter onto a Robolectric
 * Bitmap, then checks the pixels. The tests cover shipped sheets, the text font with its character
 * map and line breaking, the palette formats, all eight frame transforms and a truncated file.
 * Sheet builds small synthetic files byte by byte. Native graphics mode is needed for real pixel
 * reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

  private Bitmap bitmap;
  private BitmapPainter g;

  @Before
  public void setUp() {
    Host.start();
    // A fresh 200x100 ARGB bitmap starts fully transparent, so any non-zero pixel came from
    // drawing.
    bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    g = new BitmapPainter(bitmap);
  }

  static byte[] asset(String name) throws Exception {
    try (InputStream in = Platform.openStream(App.class, "/" + name)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toByteArray();
    }
  }

  static BitmapFont load(byte[] data) {
    BitmapFont f = new BitmapFont();
    f.load(data);
    return f;
  }

  static BitmapFont font() throws Exception {
    BitmapFont f = load(asset("font.bin"));
    byte[] map = asset("font.map");
    // font.map holds little-endian 16-bit codes: the bytes 0x41, 0x00 combine to 0x0041. The low
    // byte is masked to stop sign extension.
    short[] chars = new short[map.length / 2];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (short) (map[2 * i] & 0xff | map[2 * i + 1] << 8);
    }
    f.loadCharMap(chars);
    return f;
  }

  @Test
  public void shippedSheetDrawsAFrameFlippedAndTurned() throws Exception {
    BitmapFont player = load(asset("sheets/0.bin"));
    player.prepareFrames(0, 0, 0);
    // Frame 0 is drawn three times: plain at x 30, with transform 1 at x 80 and with transform 4
    // at x 150, all on baseline y 60.
    player.drawFrame(g, 0, 30, 60, 0, 0, 0);
    player.drawFrame(g, 0, 80, 60, 1, 0, 0);
    player.drawFrame(g, 0, 150, 60, 4, 0, 0);
    int body = bitmap.getPixel(20, 30);
    int front = bitmap.getPixel(40, 30);
    assertEquals(0xff, body >>> 24);
    assertNotEquals(body, front);
    assertEquals(0, bitmap.getPixel(43, 30));
    // The transform-1 copy mirrors about its anchor x: the front colour found 10 px right of x 30
    // appears 10 px left of x 80 at x 70, and the body colour found 10 px left of 30 appears at x
    // 90.
    assertEquals(front, bitmap.getPixel(70, 30));
    assertEquals(body, bitmap.getPixel(90, 30));
    // Transform 4 turns the frame, so body and front now differ by height (y 55 and y 70) rather
    // than by x.
    assertEquals(body, bitmap.getPixel(170, 55));
    assertEquals(front, bitmap.getPixel(170, 70));
    assertEquals(0, bitmap.getPixel(140, 60));
    int[] box = new int[4];
    player.getFrameBounds(box, 0, 0, 0);
    // The bounds are relative to the anchor: 24 px wide, centred on x, and 48 px tall ending at
    // the anchor y.
    assertEquals("-12 -48 12 0", box[0] + " " + box[1] + " " + box[2] + " " + box[3]);
  }

  @Test
  public void fontSheetDrawsReadableAnchoredAndWrappedText() throws Exception {
    BitmapFont f = font();
    assertTrue(f.getFontHeight() > 12);
    // The white pixels of "Hi" must lie on both sides of x 100 and span less than 30 px.
    f.drawText(g, "Hi", 100, 5, 1, false);
    int left = 200;
    int right = 0;
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 30; y++) {
        if (bitmap.getPixel(x, y) == 0xffffffff) {
          left = Math.min(left, x);
          right = Math.max(right, x);
        }
      }
    }
    assertTrue(left < 100 && right > 100 && right - left < 30);

    // Element 0 of the result is the line count: the newline forces a break, giving 2 lines for
    // this text.
    short[] broken = f.computeLineBreaks("a \nMMMMMMMMMM", 60);
    assertEquals(2, broken[0]);
    assertTrue(broken[4] > broken[1]);
    short[] lines = f.computeLineBreaks("one two three four five six", 60);
    assertTrue(lines[0] >= 3);
    Bitmap screen = Bitmap.createBitmap(640, 120, Bitmap.Config.ARGB_8888);
    // The lowest white pixel in columns 280 to 359 must fall between (lines - 1) * h and lines *
    // (h + 2) + 2, which shows the lines stack by about one font height each.
    f.drawWrappedText(new BitmapPainter(screen), "one two three four five six", lines, 0, 999, 0);
    int lowest = 0;
    for (int y = 0; y < 120; y++) {
      for (int x = 280; x < 360; x++) {
        if (screen.getPixel(x, y) == 0xffffffff) {
          lowest = y;
        }
      }
    }
    int h = f.getFontHeight();
    assertTrue(lowest > (lines[0] - 1) * h && lowest < lines[0] * (h + 2) + 2);
  }

  @Test
  public void paletteFormatsDecodeTheirColours() {
    // 32-bit entries are taken as ARGB unchanged, alpha included. Each 16-bit format widens its
    // entry differently, and some entries, 0xf81f in one format and 0x7c00 in another, decode with
    // zero alpha.
    assertEquals(0xff112233, colour(0x8888, 0xff112233));
    assertEquals(0x80ff0000, colour(0x8888, 0x80ff0000));
    assertEquals(0xff00fc00, colour(0x6505, 0x07e0));
    assertEquals(0, colour(0x6505, 0xf81f) >>> 24);
    assertEquals(0xfff80000, colour(0x5515, 0xfc00));
    assertEquals(0, colour(0x5515, 0x7c00) >>> 24);
    assertEquals(0xff0000ff, colour(0x4444, 0xf00f));
  }

  /** Loads a 2x2 image of one palette colour in the given format and reads a drawn pixel. */
  private int colour(int format, int entry) {
    Sheet s = new Sheet();
    s.u16(0).u32(0x01000000).u16(1).u8(0).u8(2).u8(2);
    s.u16(1).u8(0).u8(0).u8(0).u8(0);
    s.u16(1).u8(1).u8(0).u16(0).u8(0).u8(0).u8(2).u8(2);
    s.u16(0).u16(0);
    s.u16(format).u8(1).u8(1);
    if (format == 0x8888) {
      s.u32(entry);
    } else {
      s.u16(entry);
    }
    s.u16(0x64F0).u16(4).u8(0).u8(0).u8(0).u8(0);
    BitmapFont f = load(s.toByteArray());
    // Clearing to 0 before drawing means pixel (1, 1) of the 2x2 frame drawn at the origin shows
    // only this entry's colour.
    bitmap.eraseColor(0);
    f.drawFrame(g, 0, 0, 0, 0, 0, 0);
    return bitmap.getPixel(1, 1);
  }

  @Test
  public void pixelFormatsOfTheShippedFilesAndAllTransformsPlacePixels() {
    // Palette indices in source order, row by row; the palette written below maps 0..3 to black,
    // blue, green and red.
    int[] expected = {0, 1, 2, 3};
    for (int t = 0; t < 8; t++) {
      Sheet s = new Sheet();
      s.u16(0).u32(0x01000000).u16(1).u8(0).u8(2).u8(2);
      s.u16(1).u8(0).u8(0).u8(0).u8(0);
      s.u16(1).u8(1).u8(0).u16(0).u8(0).u8(0).u8(2).u8(2);
      s.u16(0).u16(0);
      s.u16(0x8888).u8(1).u8(4).u32(0xff000000).u32(0xff0000ff).u32(0xff00ff00)
          .u32(0xffff0000);
      s.u16(0x1600).u16(2).u8(0x01).u8(0x23);
      BitmapFont f = load(s.toByteArray());
      bitmap.eraseColor(0);
      // The frame is drawn at (10, 10) with transform t. The top-left drawn pixel is then found by
      // scanning the 20x20 corner, and each colour is mapped back to its palette index.
      f.drawFrame(g, 0, 10, 10, t, 0, 0);
      int left = 99;
      int top = 99;
      for (int p = 0; p < 400; p++) {
        if (bitmap.getPixel(p % 20, p / 20) != 0) {
          left = Math.min(left, p % 20);
          top = Math.min(top, p / 20);
        }
      }
      int[] seen = new int[4];
      for (int i = 0; i < 4; i++) {
        int c = bitmap.getPixel(left + (i & 1), top + (i >> 1));
        seen[i] = c == 0xff000000 ? 0 : c == 0xff0000ff ? 1 : c == 0xff00ff00 ? 2 : 3;
      }
      int[] want = new int[4];
      // Works out which source pixel each destination pixel should show. Bit 4 rotates first (sx =
      // y, sy = 1 - x), then bit 2 flips vertically and bit 1 flips horizontally. For t = 1,
      // destination (0, 0) shows source (1, 0), which is index 1; for t = 4 it shows source (0,
      // 1), which is index 2.
      for (int i = 0; i < 4; i++) {
        int x = i & 1;
        int y = i >> 1;
        int sx = x;
        int sy = y;
        if ((t & 4) != 0) {
          sx = y;
          sy = 1 - x;
        }
        if ((t & 2) != 0) {
          sy = 1 - sy;
        }
        if ((t & 1) != 0) {
          sx = 1 - sx;
        }
        want[i] = expected[sy * 2 + sx];
      }
      assertEquals("transform " + t, java.util.Arrays.toString(want),
          java.util.Arrays.toString(seen));
    }
  }

  @Test
  public void aTruncatedFileLoadsWithoutThrowing() throws Exception {
    byte[] data = asset("sheets/0.bin");
    // Only the first 40 bytes are kept; loading must not throw and still reports one frame.
    BitmapFont f = load(java.util.Arrays.copyOf(data, 40));
    assertEquals(1, f.frameCount);
  }

  /** Little-endian bytes of a sheet. */
  static final class Sheet extends ByteArrayOutputStream {
    Sheet u8(int v) {
      write(v);
      return this;
    }

    /**
     * write keeps only the low 8 bits, so u16 emits the low byte and then the high byte.
     */
    Sheet u16(int v) {
      write(v);
      write(v >> 8);
      return this;
    }

    /**
     * The unsigned shift means a value with the top bit set, such as 0xff000000, still yields the
     * bytes 00 00 00 ff.
     */
    Sheet u32(int v) {
      return u16(v).u16(v >>> 16);
    }
  }
}
