package unnamed;

import java.util.Vector;

/**
 * The items of a ChoiceList: a text and an optional image each. Type 2 lets each item be selected
 * on its own; the other types have one selected item, which is also the focused one.
 */
final class ListBox extends Item {

  final int type;
  private final Vector items = new Vector();
  private final Vector marks = new Vector();
  private int focus = -1;

  ListBox(String label, int type, boolean b) {
    super(label);
    this.type = type;
  }

  int append(String text, Image image) {
    insert(items.size(), text, image);
    return items.size() - 1;
  }

  String getItem(int index) {
    return item(index).text.text;
  }

  void insert(int index, String text, Image image) {
    items.insertElementAt(new ImageTextItem(null, image, text), index);
    marks.insertElementAt(Boolean.FALSE, index);
    if (focus == -1 || index <= focus) {
      setFocus(focus + 1);
    }
    updateOwner();
  }

  void setSelected(int index, boolean selected) {
    if (type == 2) {
      marks.setElementAt(Boolean.valueOf(selected), index);
    } else if (selected) {
      setFocus(index);
    }
    updateOwner();
  }

  boolean isSelected(int index) {
    return type == 2 ? ((Boolean) marks.get(index)).booleanValue() : index == focus;
  }

  /** The selected (focused) index, -1 when empty. */
  int getSelectedIndex() {
    return focus;
  }

  @Override
  boolean isSelectable() {
    return !items.isEmpty();
  }

  int paintList(Canvas g) {
    int y = 0;
    for (int i = 0; i < items.size(); i++) {
      g.translate(0, y);
      int h = item(i).paintContent(g);
      g.translate(0, -y);
      y += h;
    }
    return y;
  }

  /** The item at list y, or -1. */
  int getIndexAt(int x, int y) {
    for (int i = 0, top = 0; i < items.size() && y >= 0; i++) {
      top += getItemHeight(i);
      if (y < top) {
        return i;
      }
    }
    return -1;
  }

  /** The y of item index; 0 for -1. */
  int getItemTop(int index) {
    int y = 0;
    for (int i = 0; i < index; i++) {
      y += getItemHeight(i);
    }
    return y;
  }

  int getItemHeight(int index) {
    return item(index).getHeight();
  }

  /**
   * Moves the focus up (action 1) or down (6) and returns how far the window from top to bottom
   * must scroll to show it, or 0x7fffffff when the focus cannot move.
   */
  @Override
  int measure(int action, int top, int bottom, boolean flag) {
    int next = action == 1 ? focus - 1 : action == 6 ? focus + 1 : -1;
    if (next < 0 || next >= items.size()) {
      return 0x7fffffff;
    }
    setFocus(next);
    int y = getItemTop(next);
    int end = y + getItemHeight(next);
    return y < top ? y - top : end > bottom ? end - bottom : 0;
  }

  private ImageTextItem item(int index) {
    return (ImageTextItem) items.get(index);
  }

  private void setFocus(int index) {
    if (focus >= 0 && focus < items.size()) {
      item(focus).setInverted(false);
    }
    focus = index;
    item(focus).setInverted(true);
  }
}
