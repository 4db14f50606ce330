package unnamed;

/**
 * AppContext builds its instance as a FontManager from the display metrics.
 */
public interface FontMetrics {

	public int measureText(Context context, String text, int size, final int draw);
	
	public int getFontHeight(Context context);
	
}
