/*
 * Keeps item texts in a Vector and one selected index, starting at -1 for none. insert shifts
 * later items up and does not keep the image. Only an enabled setSelectedIndex changes the
 * selection; a disabled one leaves it as it was.
 */
package platform.android.views;

import de.game.MainActivity;

import java.util.Vector;

import unnamed.Image;
import unnamed.ListControl;
import unnamed.ListSpec;

/** A list control that keeps its item texts and one selected index. */
public final class ListControlView implements ListControl {

  private final Vector items = new Vector();
  private int selected = -1;

  public ListControlView(MainActivity host, ListSpec spec, int column) {
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public String getItem(int index) {
    return (String) items.get(index);
  }

  @Override
  public void insert(int index, String element, Image image) {
    items.insertElementAt(element, index);
  }

  @Override
  public int getSelectedIndex() {
    return selected;
  }

  @Override
  public boolean isSelected(int index) {
    // One index at most counts as selected; -1 matches no item.
    return index == selected;
  }

  @Override
  public void setSelectedIndex(int index, boolean enabled) {
    if (enabled) {
      selected = index;
    }
  }
}
