/*
 * A Container that also holds labelled items with images and a selected position.
 */
package unnamed;

public interface ItemList extends Container {

	public int addItem(String element, Image image);
	
	public String getLabel(int index);
	
	public void select(int position, boolean selected);
	
	public int getSelectedPosition();
}
