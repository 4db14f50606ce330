package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontPaint {

    public FontPaint(final Typeface typeface, final float size, final boolean underline) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setUnderlineText(underline);
        // Metrics are taken once, for this typeface and size.
        metrics = paint.getFontMetricsInt();
    }
    public Paint paint;
    public Paint.FontMetricsInt metrics;
}
