package unnamed;

import java.util.Timer;

/**
 * The app's display: the element it shows, the queue that runs its input and paint jobs, and a
 * timer for the app's own periodic work.
 */
public class Target {

  Element current;
  EventQueue queue;
  Timer timer;
  Surface view;
  Updater updater = new Updater();

  /** Makes the app's display and hands it to the app's presenter as an InputHandler. */
  static void register(App app) {
    Target t = new Target();
    t.queue = Globals.shared.getFactory().startEventQueue();
    t.timer = new Timer("app-timer", true);
    t.view = Globals.shared.getSurface();
    Platform.getPresenterOf(app).view = new InputHandler(t, t);
  }

  /** Nonzero for keys that carry a game action: the action's bit. */
  static int flagsFor(int keyCode) {
    int action = keyAction(keyCode);
    return action == 0 ? 0 : 1 << action;
  }

  /** The game action of a key code: 1 up, 2 left, 5 right, 6 down, 8 fire, 0 none. */
  static int keyAction(int keyCode) {
    return Globals.shared.getLayout().mapKey(keyCode);
  }

  /** Shows e: it becomes current, takes the screen's size and its peer lays itself out. */
  public void show(Element e) {
    if (e == null) {
      return;
    }
    current = e;
    e.parent = this;
    e.setBounds(0, 0, view.getWidth(), view.getHeight());
    e.onShow();
    if (e.container != null) {
      e.container.showLayout();
    }
    e.notifyUpdate();
  }

  /** Queues a repaint of the whole screen; pending ones merge into one. */
  final class Updater {
    void schedule() {
      queue.enqueue(new RectEvent(queue, 0, 0, view.getWidth(), view.getHeight()));
    }
  }
}
