/*
 * Shows one content item as a scrollable list whose commands fall back to OK: adding any other
 * command drops OK, and removing the last non-OK command adds it back. A null listener becomes the
 * shared DialogCallback.
 */
package unnamed;

public final class Dialog extends ListBase {
  public static final Result OK = new Result("OK", 4, 0);
  private static Listener DEFAULT_LISTENER = new DialogCallback();
  private ImageTextItem model;
  private int index;

  static Element pending;

  public final int getIndex() {
    return index;
  }

  @Override
  final int paintList(Canvas g) {
    return model.paintContent(g);
  }

  @Override
  final void layout() {
    super.layout();
    scrollOffset = 0;
  }

  @Override
  final int scrollAmount(int action, int offset, int bottom) {
    Font font = Font.getInstance();
    // Action 1 returns minus one scroll step unless offset is already 0; action 6 returns one step
    // while bottom is less than the model's height; any other action returns 0.
    return action == 1 ? offset == 0 ? 0 : -font.getScrollStep() : action == 6 ? bottom < model.getHeight() ? font.getScrollStep() : 0 : 0;
  }

  protected Dialog() {
    super(null);
  }

  @Override
  public final void addCommand(Result result) {
    if (result != OK) {
      super.addCommand(result);
      super.removeCommand(OK);
    }

  }

  @Override
  public final void setListener(Listener listener) {
    super.setListener(listener == null ? DEFAULT_LISTENER : listener);
  }

  @Override
  public final void removeCommand(Result result) {
    if (result != OK) {
      super.removeCommand(result);
      if (getCommands().size() == 0) {
        super.addCommand(OK);
      }
    }

  }
}
