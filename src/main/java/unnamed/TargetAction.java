package unnamed;

/**
 * A key event for the target's current element: type 0 press, 1 release, 2 repeat. It is dropped
 * when nothing is current when it runs.
 */
final class TargetAction extends Event {

  private final Target target;
  private final short type;
  private final int keyCode;

  TargetAction(Target t, short type, int keyCode) {
    super(t.queue);
    this.target = t;
    this.type = type;
    this.keyCode = keyCode;
  }

  @Override
  public void run() {
    Element e = target.current;
    if (e == null) {
      return;
    }
    if (type == 0) {
      e.onKey(keyCode);
    } else if (type == 1) {
      e.onKeyReleased(keyCode);
    } else {
      e.onKeyRepeated(keyCode);
    }
  }
}
