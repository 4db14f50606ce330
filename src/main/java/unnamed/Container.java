package unnamed;

import java.util.Vector;

/**
 * addListener and removeListener take DrawableSource values, separate from the single Listener
 * given to setOverlay.
 */
public interface Container {

	void onClose();
	
	public void setOverlay(Listener listener);
	
	public void addListener(DrawableSource source);
	
	public void removeListener(DrawableSource image);
	
	public Vector getListeners();

	public void showLayout();
	
}
