package unnamed;

/** The last job of a display: runs its runnable. */
final class ShutdownEvent extends Event {

  private final Runnable task;

  ShutdownEvent(Target t, EventQueue q, Runnable r) {
    super(q);
    task = r;
  }

  @Override
  public void run() {
    task.run();
  }
}
