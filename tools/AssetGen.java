import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the placeholder sprite sheets and the font sheet in the format BitmapFont.load reads.
 * Run from the project root: java tools/AssetGen.java
 * Each sheet is one solid rectangle (a darker strip marks its front, the right side) in a colour
 * of its own, with frame bounds and two collision boxes (body and hit box) the size of the shape.
 * The sounds are short tones, a pitch a slot. The font's glyphs are rendered from DejaVu Sans Bold (Debian's fonts-dejavu-core), white with a
 * black outline.
 */
public final class AssetGen {

  static final int SHEETS = 40;
  static final int ANIMS = 96;
  static final String OUT = "src/main/assets/";

  /** Sheet sizes that differ from 32x32: player, pickups, shots, platforms, vehicle, boss. */
  static int[] size(int sheet) {
    switch (sheet) {
      case 0: return new int[] {24, 48};
      case 7: case 16: return new int[] {16, 16};
      case 8: case 13: case 15: return new int[] {8, 8};
      case 10: return new int[] {24, 24};
      case 25: case 34: return new int[] {90, 16};
      case 26: return new int[] {60, 60};
      case 29: return new int[] {48, 24};
      case 38: return new int[] {64, 64};
      default: return new int[] {32, 32};
    }
  }

  public static void main(String[] args) throws Exception {
    new File(OUT + "sheets").mkdirs();
    for (int s = 0; s < SHEETS; s++) {
      int[] wh = size(s);
      int rgb = Color.HSBtoRGB((s * 0.381966f) % 1f, 0.75f, 0.95f) & 0xffffff;
      write(OUT + "sheets/" + s + ".bin", sheet(wh[0], wh[1], 0xff000000 | rgb));
    }
    font("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf", 16f);
    new File(OUT + "sounds").mkdirs();
    for (int slot = 0; slot < 16; slot++) {
      write(OUT + "sounds/" + slot + ".wav", tone(220 + 40 * slot));
    }
  }

  /** A 0.15 s sine tone as an 8 kHz, 8-bit mono WAV file. */
  static byte[] tone(int hertz) {
    int n = 1200;
    Out o = new Out();
    o.bytes("RIFF".getBytes()).u32(36 + n).bytes("WAVEfmt ".getBytes()).u32(16).u16(1).u16(1)
        .u32(8000).u32(8000).u16(1).u16(8).bytes("data".getBytes()).u32(n);
    for (int i = 0; i < n; i++) {
      o.u8(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * i / 8000)));
    }
    return o.toByteArray();
  }

  /** One image module, one frame of it standing on the origin, ANIMS anims of three steps. */
  static byte[] sheet(int w, int h, int argb) {
    Out o = new Out();
    o.u16(0).u32(0x01008000).u16(1);
    o.u8(0).u8(w).u8(h);
    o.u16(1).u8(0).i8(-w / 2).i8(-h).u8(0);
    o.u16(2);
    for (int i = 0; i < 2; i++) {
      o.i8(-w / 2).i8(-h).u8(w).u8(h);
    }
    o.u16(1).u8(1).u8(0).u16(0).u8(2);
    o.i8(-w / 2).i8(-h).u8(w).u8(h);
    o.u16(3);
    for (int i = 0; i < 3; i++) {
      o.u8(0).u8(2).i8(0).i8(0).u8(0);
    }
    o.u16(ANIMS);
    for (int a = 0; a < ANIMS; a++) {
      o.u8(3).u8(0).u16(0);
    }
    int dark = 0xff000000 | (argb >> 1 & 0x7f7f7f);
    o.u16(0x8888).u8(1).u8(2).u32(argb).u32(dark);
    o.u16(0x0200);
    byte[] bits = new byte[(w * h + 7) / 8];
    for (int y = 0; y < h; y++) {
      for (int x = w - Math.max(2, w / 4); x < w; x++) {
        int p = y * w + x;
        bits[p >> 3] |= 0x80 >> (p & 7);
      }
    }
    o.u16(bits.length).bytes(bits);
    return o.toByteArray();
  }

  /**
   * Frame 0 holds the metrics (baseline, height, line gap); frame 1 + c - 32 is character c, a
   * marker at its advance and its image above the baseline. The char map puts char c in bucket c % 95.
   */
  static void font(String file, float points) throws Exception {
    Font font = Font.createFont(Font.TRUETYPE_FONT, new File(file)).deriveFont(points);
    BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    FontMetrics fm = probe.createGraphics().getFontMetrics(font);
    int ascent = fm.getAscent();
    int descent = fm.getDescent();
    int count = 127 - 32;
    Out o = new Out();
    o.u16(0).u32(0x01000000).u16(1 + count);
    o.u8(0xFD).u8(0).u8(0);
    int[][] glyphs = new int[count][];
    int[] widths = new int[count];
    int h = ascent + descent + 2;
    for (int i = 0; i < count; i++) {
      widths[i] = fm.charWidth((char) (32 + i)) + 2;
      glyphs[i] = glyph(font, (char) (32 + i), widths[i], h, ascent);
      o.u8(0).u8(widths[i]).u8(h);
    }
    o.u16(3 + 2 * count);
    o.u8(0).i8(0).i8(-ascent).u8(0);
    o.u8(0).i8(0).i8(descent).u8(0);
    o.u8(0).i8(0).i8(descent + 2).u8(0);
    for (int i = 0; i < count; i++) {
      o.u8(0).i8(widths[i] - 2).i8(0).u8(0);
      o.u8(1 + i).i8(-1).i8(-ascent - 1).u8(0);
    }
    o.u16(1 + count);
    o.u8(3).u8(0).u16(0);
    for (int i = 0; i < count; i++) {
      o.u8(2).u8(0).u16(3 + 2 * i);
    }
    o.i8(0).i8(-ascent).u8(1).u8(ascent + descent);
    for (int i = 0; i < count; i++) {
      o.i8(-1).i8(-ascent - 1).u8(widths[i]).u8(h);
    }
    o.u16(0).u16(0);
    o.u16(0x8888).u8(1).u8(16).u32(0).u32(0xff000000);
    for (int i = 2; i < 16; i++) {
      int v = 255 * (i - 1) / 14;
      o.u32(0xff000000 | v << 16 | v << 8 | v);
    }
    o.u16(0x1600);
    o.u16(0);
    for (int i = 0; i < count; i++) {
      int[] px = glyphs[i];
      byte[] packed = new byte[(px.length + 1) / 2];
      for (int p = 0; p < px.length; p++) {
        packed[p >> 1] |= (p & 1) == 0 ? px[p] << 4 : px[p];
      }
      o.u16(packed.length).bytes(packed);
    }
    write(OUT + "font.bin", o.toByteArray());
    Out map = new Out();
    map.u16(count);
    for (int bucket = 0; bucket < count; bucket++) {
      int c = bucket < 32 ? bucket + count : bucket;
      map.u16(c).u16(1 + c - 32);
    }
    write(OUT + "font.map", map.toByteArray());
  }

  /** Palette indices of one glyph: 2..15 for the glyph's coverage, 1 for its outline, 0 clear. */
  static int[] glyph(Font font, char c, int w, int h, int ascent) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setFont(font);
    g.setColor(Color.WHITE);
    g.drawString(String.valueOf(c), 1, ascent + 1);
    g.dispose();
    int[] px = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int a = img.getRGB(x, y) >>> 24;
        if (a > 24) {
          px[y * w + x] = 1 + Math.max(1, Math.round(a * 14 / 255f));
          continue;
        }
        for (int dy = -1; dy <= 1 && px[y * w + x] == 0; dy++) {
          for (int dx = -1; dx <= 1; dx++) {
            int nx = x + dx;
            int ny = y + dy;
            if (nx >= 0 && ny >= 0 && nx < w && ny < h && (img.getRGB(nx, ny) >>> 24) > 96) {
              px[y * w + x] = 1;
              break;
            }
          }
        }
      }
    }
    return px;
  }

  static void write(String path, byte[] data) throws IOException {
    try (FileOutputStream out = new FileOutputStream(path)) {
      out.write(data);
    }
  }

  /** Little-endian writer. */
  static final class Out extends ByteArrayOutputStream {
    Out u8(int v) {
      write(v);
      return this;
    }

    Out i8(int v) {
      if (v < -128 || v > 127) {
        throw new IllegalArgumentException("i8 " + v);
      }
      write(v);
      return this;
    }

    Out u16(int v) {
      write(v);
      write(v >> 8);
      return this;
    }

    Out u32(int v) {
      return u16(v).u16(v >>> 16);
    }

    Out bytes(byte[] b) {
      write(b, 0, b.length);
      return this;
    }
  }
}
