package unnamed;

/**
 * setSelectedIndex takes flags and an enabled switch, unlike ItemList.select.
 */
public interface ListControl extends Control {

	public int getCount();
	
	public String getItem(int index);
	
	public void insert(int index, String element, Image image);
	
	public int getSelectedIndex();
	
	public boolean isSelected(int index);
	
	public void setSelectedIndex(int flags, boolean enabled);
}
