/*
 * Gives screen code its surface, fonts, key layout, factory and properties.
 */
package unnamed;

import java.util.Map;

public interface ViewContext {

	Surface getSurface();
	
	FontMetrics getFontMetrics();

	Layout getLayout();
	
	ComponentFactory getFactory();

	public Map getProperties();
	
}
