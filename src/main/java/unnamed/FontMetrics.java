/*
 * Measures a substring's width and a font's height for a given Font.
 */
package unnamed;

public interface FontMetrics {

	public int measureText(Font font, String text, int offset, int length);
	
	public int getFontHeight(Font font);
	
}
