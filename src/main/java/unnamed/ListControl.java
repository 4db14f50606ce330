package unnamed;

/**
 * setSelectedIndex takes an index and an enabled switch.
 */
public interface ListControl extends Control {

	public int getCount();
	
	public String getItem(int index);
	
	public void insert(int index, String element, Image image);
	
	public int getSelectedIndex();
	
	public boolean isSelected(int index);
	
	public void setSelectedIndex(int index, boolean enabled);
}
