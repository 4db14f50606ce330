/*
 * Base element whose input and layout hooks are empty for subclasses to override, though key
 * repeats stay ignored because that hook is final. dismiss detaches at most once, and postUpdate
 * acts on the parent directly or through its updater, depending on the calling thread.
 */
package unnamed;

public abstract class Widget extends Element {

  @Override
  protected void onShow() {
  }

  @Override
  public final void refresh() {
    super.refresh();
  }

  boolean dismissed;

  /**
   * Displayables also drop their cached size to -1; without a parent only the flag is set.
   */
  public final void dismiss(boolean immediate) {
    if (!dismissed) {
      dismissed = true;
      if (this instanceof AbstractDisplayable) {
        cachedWidth = -1;
        cachedHeight = -1;
      }
      if (parent != null) {
        super.detach();
      }
    }

  }

  @Override
  public final void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
  }
  public final void postUpdate() {
    if (parent != null) {
      Target target = parent;
      // Threads are told apart by name: only one named event-thread resizes the shared surface to
      // the view at once.
      if ("event-thread".equals(Thread.currentThread().getName())) {
        if (target.view != null) {
          Globals.shared.getSurface().setBounds(0, 0, target.view.getWidth(), target.view.getHeight());
        }
      } else {
        target.updater.schedule();
      }
    }
  }




  public Widget() {
    super(null);
    container = Globals.shared.getFactory().createContainer(this);
  }

  @Override
  protected void layout() {
  }

  @Override
  protected void onPointerPressed(int x, int y) {
  }
  @Override
  protected final void onKeyRepeated(int keyCode) {
  }

  @Override
  protected void onPointerDragged(int x, int y) {
  }

  @Override
  protected void onPointerReleased(int x, int y) {
  }

  @Override
  protected void onKeyPressed(int keyCode) {
  }

  @Override
  protected void onKeyReleased(int keyCode) {
  }


}
