/*
 * List screen that keeps its entries in an internal ListBox and can route some calls to a native
 * peer instead. The constructor builds the peer through the shared factory. getSelectedIndex,
 * append, getItem, setSelected and layout test the peer's runtime class name: for one particular
 * Android list class they hand the call to the peer as an ItemList, and otherwise to the ListBox.
 * A pointer press selects the entry under it, and on a type-3 list a release on the same entry
 * dispatches a command. Key action 8 does likewise, and other keys fall back to ListBase
 * scrolling.
 */
package unnamed;

/*
 * A list screen based on ListBase,
 *         using an internal list box for element storage and management.
 */

public final class ChoiceList extends ListBase {

  private ListBox listBox;
  private ItemList peer;
  private Result selectCommand;
  private int lastSelected;

  public ChoiceList(String title, int type) {
    super(title);
    peer = Globals.shared.getFactory().createItemList(this);
    listBox = new ListBox(null, type, false);
    listBox.owner = this;
    listBox.setFocused(true);
    selectCommand = EMPTY_COMMAND;
    // -1 means no press has landed on an entry yet, so no release can match it.
    lastSelected = -1;
  }
  
  public final int getSelectedIndex() {
    // The peer's runtime class name decides which store answers, and the same test repeats in the
    // methods below.
    String clazz = peer.getClass().getName();
    if (clazz.equals("org.microemu.android.device.ui.AndroidListUI")) {
      ItemList itemList = (ItemList) peer;
      return itemList.getSelectedPosition();
    }
    return listBox.getSelectedIndex();
  }
  
  @Override
  final int scrollAmount(int action, int top, int bottom) {
    int result = listBox.measure(action, top, bottom, true);
    // A measure result of Integer.MAX_VALUE becomes no scroll, and any other value is used as the
    // scroll step.
    if (result == 0x7fffffff) return 0;
    return result;
  }
  
  public final int append(String item, Image image) {
    String clazz = peer.getClass().getName();
    if (clazz.equals("org.microemu.android.device.ui.AndroidListUI")) {
      ItemList itemList = (ItemList) peer;
      return itemList.addItem(item, image);
    }
    return listBox.append(item, image);
  }

  public final String getItem(int pos) {
    String clazz = peer.getClass().getName();
    if (clazz.equals("org.microemu.android.device.ui.AndroidListUI")) {
      ItemList itemList = (ItemList) peer;
      return itemList.getLabel(pos);
    }
    return listBox.getItem(pos);
  }
  
  public final void insert(int pos, String item, Image image) {
    listBox.insert(pos, item, image);
  }

  public final void setSelected(int pos, boolean selected) {
    String clazz = peer.getClass().getName();
    if (clazz.equals("org.microemu.android.device.ui.AndroidListUI")) {
      ItemList itemList = (ItemList) peer;
      itemList.select(pos, selected);
      return;
    }
    listBox.setSelected(pos, selected);
  }

  @Override
  final int paintList(Canvas canvas) {
    return listBox.paintList(canvas);
  }

  @Override
  public final void setCommand(Result cmd) {
    super.setCommand(cmd);
  }

  @Override
  final void handlePress(int x, int y) {
    // Converts screen y to list-box y by removing the title height and the 1-pixel separator that
    // ListBase.paint draws, and ignores points above or below the visible window.
    int boxY = y - new TextLayout(title).getHeight() - 1;
    if (boxY < 0 || boxY >= visibleHeight)
      return;
    // Adding scrollOffset maps the window position onto the full list: for example, boxY 40 with
    // scrollOffset 100 picks the entry at y 140.
    int idx = listBox.getIndexAt(x, boxY + scrollOffset);
    if (idx != -1) {
      // Type 2 toggles the touched entry, and every other type selects it.
      if (listBox.type == 2) {
        setSelected(idx, !listBox.isSelected(idx));
      }
      else {
        setSelected(idx, true);
      }
      // Remembered so that handleRelease can require the release to land on the pressed entry.
      lastSelected = idx;
    }
  }

  @Override
  final void handleRelease(int x, int y) {
    int boxY = y - new TextLayout(title).getHeight() - 1;
    if (boxY < 0 || boxY >= visibleHeight ||
        listBox.type != 3)
      return;
    int idx = listBox.getIndexAt(x, boxY + scrollOffset);
    if (idx != -1 && idx == lastSelected && command != null &&
        listBox.type == 3) {
      // Dispatches EMPTY_COMMAND with this screen as the source; the command field is only checked
      // for null here.
      Platform.currentPresenter().view.dispatch(EMPTY_COMMAND, this);
    }
  }

  @Override
  final void handleKey(int keyCode) {
    int action = Target.keyAction(keyCode);
    // selectCommand is EMPTY_COMMAND here, since only the constructor assigns it.
    if (action == 8 && listBox.isSelectable() && command != null &&
        listBox.type == 3) {
      Platform.currentPresenter().view.dispatch(selectCommand, this);
    }
    else super.handleKey(keyCode);
  }

  @Override
  final void layout() {
    super.layout();
    String clazz = peer.getClass().getName();
    if (clazz.equals("org.microemu.android.device.ui.AndroidListUI")) {
      // With the peer, layout ends after ListBase has reset the scroll position to 0.
      return;
    }
    int selected = getSelectedIndex();
    // For a negative index no item height is added, so only selectedTop is kept in view.
    int selectedTop = listBox.getItemTop(selected);
    int selectedBottom = selectedTop;
    if (selected >= 0) {
      selectedBottom += listBox.getItemHeight(selected);
    }
    // This keeps the range from selectedTop to selectedBottom inside the visible window of
    // visibleHeight pixels.
    if (scrollOffset > selectedTop) {
      scrollOffset = selectedTop;
    }
    else if (scrollOffset + visibleHeight < selectedBottom) {
      // For example, an item at top 300 with height 20, visibleHeight 200 and scrollOffset 0 gives
      // 200 < 320, so scrollOffset becomes 120.
      scrollOffset = selectedBottom - visibleHeight;
    }
  }

  /**
   * Shared command with an empty label, used both as the default select command and as the command
   * a release dispatches.
   */
  public static final Result EMPTY_COMMAND =new Result("", 1, 0);
}
