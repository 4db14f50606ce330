/*
 * Abstract base for list elements, holding a wrapped label, a parent group, an owning ListBase and
 * a focus flag. By default the height and painting come from the label, measure returns 0, and
 * items are not selectable unless a subclass overrides these.
 */
package unnamed;

import java.util.Vector;

public abstract class Item {
  
  Group parent;
  
  ListBase owner = null;
  
  boolean focused = false;
  
  public TextLayout label;
  
  Vector children;

  Item(String str) {
    label = new TextLayout(str);
    children = new Vector();
    // owner is still null from its field initializer at this point, so this call notifies nothing
    // during construction.
    updateOwner();
  }

  int measure(int minWidth, int maxWidth, int width, boolean flag) {
    return 0;
  }

  int getHeight() {
    return label.getHeight();
  }

  final void paint(Canvas canvas) {
    label.paint(canvas);
  }

  void setFocused(boolean y) {
    focused = y;
  }

  boolean isSelectable() {
    return false;
  }

  void updateOwner() {
    if (owner != null)
      owner.notifyUpdate();
  }
  
}
