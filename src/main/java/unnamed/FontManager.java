/*
 * Measures text for font descriptions by turning each description into a cached FontPaint. getFont
 * maps the face code, style bits and size code to a typeface, style flags, underline and a
 * scaled-pixel size, and stores the result keyed by the font so later calls reuse the same Paint.
 * The display metrics and the cache are static, so metrics given to a later FontManager only
 * affect fonts not yet cached.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.HashMap;

public final class FontManager implements FontMetrics {

    public FontManager(final DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    @Override
    public final int measureText(final Font font, final String s, final int offset, final int length) {
        // Paint.measureText takes an end index, so offset 2 with length 3 measures characters 2 to
        // 4.
        return (int) getFont(font).paint.measureText(s, offset, offset + length);
    }

    @Override
    public final int getFontHeight(final Font font) {
        final FontPaint fontPaint = getFont(font);
        // This refills the cached metrics object in place and returns the recommended line spacing
        // in pixels.
        return fontPaint.paint.getFontMetricsInt(fontPaint.metrics);
    }

    static FontPaint getFont(final Font font) {
        FontPaint fontPaint = (FontPaint) fontCache.get(font);
        if (fontPaint == null) {
            Typeface typeface = Typeface.SANS_SERIF;
            // Any face code other than 32 ends up as sans serif.
            if (font.getFace() == 0) {
                typeface = Typeface.SANS_SERIF;
            } else if (font.getFace() == 32) {
                typeface = Typeface.MONOSPACE;
            } else if (font.getFace() == 64) {
                typeface = Typeface.SANS_SERIF;
            }
            int style = 0;
            // Style bit 1 is bold, 2 italic and 4 underline, so style 3 gives BOLD|ITALIC without
            // underline.
            if ((font.getStyle() & 1) != 0) {
                style = Typeface.BOLD;
            }
            if ((font.getStyle() & 2) != 0) {
                style |= Typeface.ITALIC;
            }
            final boolean underline = (font.getStyle() & 4) != 0;
            // A size code other than 8, 0 or 16 leaves the size at 0.
            int size = 0;
            if (font.getSize() == 8) {
                size = smallSize;
            } else if (font.getSize() == 0) {
                size = mediumSize;
            } else if (font.getSize() == 16) {
                size = largeSize;
            }
            // Scaled pixels: with a scale of 2.0, size 16 becomes 32 px.
            fontPaint = new FontPaint(Typeface.create(typeface, style), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, displayMetrics), underline);
            fontCache.put(font, fontPaint);
        }
        return fontPaint;
    }
    private static DisplayMetrics displayMetrics;
    private static int smallSize = 12;
    private static int mediumSize = 16;
    private static int largeSize = 20;
    private static HashMap fontCache = new HashMap();
}
