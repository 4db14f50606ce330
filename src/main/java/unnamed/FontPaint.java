/*
 * Bundles an anti-aliased Paint, set up with a typeface, pixel size and underline flag, with its
 * integer font metrics, which are read once here and later refilled in place by FontManager.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontPaint {

    public FontPaint(final Typeface typeface, final float size, final boolean underline) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setUnderlineText(underline);
        metrics = paint.getFontMetricsInt();
    }
    public Paint paint;
    public Paint.FontMetricsInt metrics;
}
