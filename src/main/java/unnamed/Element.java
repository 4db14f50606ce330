package unnamed;

import java.util.Vector;

/**
 * Something a Target shows: a list screen or a widget. It keeps its title, commands, command
 * listener, size and the scroll state of list screens.
 */
public abstract class Element {

  String title;
  Listener listener;
  Container container;
  Target parent;
  int scrollOffset;
  int visibleHeight;
  Result command;
  int pressX = -1;
  int pressY = -1;
  int cachedWidth = -1;
  int cachedHeight = -1;
  private int width;
  private int height;
  private final Vector commands = new Vector();

  Element(String title) {
    this.title = title;
  }

  abstract void paint(Canvas g);

  /** A key press; list screens take it through handleKey, widgets through onKeyPressed. */
  void onKey(int keyCode) {
    onKeyPressed(keyCode);
  }

  void handleKey(int keyCode) {
  }

  void handlePress(int x, int y) {
  }

  void handleRelease(int x, int y) {
  }

  void refresh() {
  }

  /** Runs when the size changes. */
  void layout() {
  }

  /** Asks the showing Target for a repaint. */
  void notifyUpdate() {
    if (parent != null) {
      parent.updater.schedule();
    }
  }

  protected void onShow() {
  }

  void detach() {
    parent = null;
  }

  public void setBounds(int x, int y, int w, int h) {
    boolean changed = w != width || h != height;
    width = w;
    height = h;
    if (changed) {
      layout();
    }
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  protected void onPointerPressed(int x, int y) {
  }

  protected void onPointerDragged(int x, int y) {
  }

  protected void onPointerReleased(int x, int y) {
  }

  protected void onKeyPressed(int keyCode) {
  }

  protected void onKeyReleased(int keyCode) {
  }

  protected void onKeyRepeated(int keyCode) {
  }

  /** The select command of a list. */
  public void setCommand(Result cmd) {
    command = cmd;
  }

  /** Adds a command. */
  public void addCommand(Result result) {
    if (!commands.contains(result)) {
      commands.addElement(result);
    }
  }

  /** Removes a command. */
  public void removeCommand(Result result) {
    commands.removeElement(result);
  }

  public void setListener(Listener l) {
    listener = l;
  }

  public Vector getCommands() {
    return commands;
  }

  /** Pointer pressed. */
  void pointerPressed(int x, int y) {
    pressX = x;
    pressY = y;
    handlePress(x, y);
    onPointerPressed(x, y);
  }

  /** Pointer released. */
  void pointerReleased(int x, int y) {
    handleRelease(x, y);
    onPointerReleased(x, y);
  }

  /** Pointer dragged. */
  void pointerDragged(int x, int y) {
    onPointerDragged(x, y);
  }

  /** The element is no longer shown. */
  void hideNotify() {
  }

  /** Last call when the display shuts down. */
  void shutdownNotify() {
  }

  /** The element is shown again: lay it out anew and repaint. */
  void showAgain() {
    layout();
    notifyUpdate();
  }
}
