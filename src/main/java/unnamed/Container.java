package unnamed;

import java.util.Vector;

/**
 * addListener and removeListener take DrawableSource values, separate from the single Listener
 * given to setListener.
 */
public interface Container {

	void refresh();
	
	public void setListener(Listener listener);
	
	public void addListener(DrawableSource source);
	
	public void removeListener(DrawableSource image);
	
	public Vector getChildren();

	public void layout();
	
}
