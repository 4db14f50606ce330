package unnamed;

/** A command: label, type (1 screen, 4 OK) and priority. */
public class Result {

  public final String label;
  public final int type;
  int zIndex;
  /** With item set, the command of an item, wrapping inner. */
  Result inner;
  Item item;

  public Result(String label, int type, int priority) {
    this.label = label;
    this.type = type;
    this.zIndex = priority;
  }

  /** True for a plain command, false for an item command. */
  boolean isOk() {
    return item == null;
  }
}
