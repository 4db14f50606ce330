/*
 * Abstract scrolling list screen. paint clears the screen, draws the title and a separator line,
 * then clips and shifts the canvas by scrollOffset before the subclass paints its list. layout
 * resets the scroll and sizes the visible window below the title. Key actions 1 and 6 move
 * scrollOffset by the amount the subclass reports, then request an update.
 */
package unnamed;

public abstract class ListBase extends Element {

  ListBase(String title) {
    super(title);
  }

  @Override
  final void onKey(int keyCode) {
    handleKey(keyCode);
  }

  abstract int scrollAmount(int action, int top, int bottom);

  @Override
  final void paint(Canvas canvas) {
    // The whole screen is cleared to white, and then the title is drawn in black.
    canvas.setColor(0xFFFFFF);
    canvas.fillRect(0, 0, getWidth(), getHeight());
    canvas.setColor(0);
    int y = 0;
    TextLayout text = new TextLayout(this.title);
    y += text.paint(canvas);
    canvas.drawLine(0, text.getHeight(), getWidth(), text.getHeight());
    y += 1;
    canvas.translate(0, y);
    // The clip height leaves out the title area, so list content cannot draw over the title.
    canvas.clip(0, 0, getWidth(), getHeight() - y);
    canvas.translate(0, -scrollOffset);
    paintList(canvas);
    // The translations are undone in reverse order, so the canvas origin ends where it started.
    canvas.translate(0, scrollOffset);
    canvas.translate(0, -y);
  }

  abstract int paintList(Canvas canvas);

  @Override
  void handleKey(int keyCode) {
    int action = Target.keyAction(keyCode);
    // Actions 1 and 6 scroll by the amount scrollAmount returns for the current window.
    if (action == 1 || action == 6) {
      scrollOffset = scrollOffset + scrollAmount(action, scrollOffset,
          scrollOffset + visibleHeight);
      super.notifyUpdate();
    }
  }
  
  @Override
  void refresh() {
    super.refresh();
  }
  
  @Override
  void layout() {
    scrollOffset = 0;
    // For example, a 320-pixel screen with a 16-pixel title leaves 303 pixels for the list.
    visibleHeight = getHeight() - new TextLayout(title).getHeight() - 1;
    super.layout();
  }
  
  @Override
  final void notifyUpdate() {
    super.notifyUpdate();
  }
  
}
