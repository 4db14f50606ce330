package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import de.game.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Starts the activity as the host does, and waits for the platform's queue and UI thread. */
final class Host {

  /** The activity created, before the app is started. */
  static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).create().get();
  }

  /** Waits until the queue has run every job queued before this call. */
  static void flush(EventQueue queue) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    queue.post(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }

  static void idleUi() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the activity and waits until the game shows its difficulty list. */
  static MainActivity startApp() throws InterruptedException {
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
        source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(150, 0));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (int i = 0; i < 1000 && !(Platform.currentPresenter().view != null
        && target().current instanceof ChoiceList); i++) {
      Thread.sleep(10);
    }
    assertTrue("the game shows its difficulty list", target().current instanceof ChoiceList);
    idleUi();
    return activity;
  }

  /** Chooses a difficulty (0 normal, 1 hard) with the keys and waits for the game's canvas. */
  static void choose(MainActivity activity, int hard) throws InterruptedException {
    for (int code : hard == 1
        ? new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}
        : new int[] {KeyEvent.KEYCODE_DPAD_CENTER}) {
      activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
      activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }
    for (int i = 0; i < 500 && !(target().current instanceof GameCanvas); i++) {
      Thread.sleep(10);
    }
    assertTrue("the game shows its canvas", target().current instanceof GameCanvas);
  }

  /** Starts the app and a game on normal, its loop paused, on the first level to play. */
  static MainActivity startGame() throws InterruptedException {
    MainActivity activity = startApp();
    choose(activity, 0);
    GameCanvas.get().pause();
    GameCanvas.loadLevel(2);
    return activity;
  }

  static Target target() {
    return Platform.currentPresenter().view.getTarget();
  }

  /** An app that records its life cycle calls. */
  static final class TestApp extends App {
    final List<String> calls = new ArrayList<>();

    @Override
    protected void onStart() {
      calls.add("start");
    }

    @Override
    protected void onPause() {
      calls.add("pause");
    }

    @Override
    protected void onDestroy() {
      calls.add("destroy");
    }
  }

  /** A widget that records its key and pointer calls. */
  static final class TestWidget extends AbstractDisplayable {
    final List<String> calls = new ArrayList<>();

    @Override
    void paint(Canvas g) {
      g.setColor(0x00FF00);
      g.fillRect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onKeyPressed(int keyCode) {
      calls.add("press " + keyCode);
    }

    @Override
    protected void onKeyReleased(int keyCode) {
      calls.add("release " + keyCode);
    }

    @Override
    protected void onPointerPressed(int x, int y) {
      calls.add("down " + x + "," + y);
    }

    @Override
    protected void onPointerDragged(int x, int y) {
      calls.add("drag " + x + "," + y);
    }

    @Override
    protected void onPointerReleased(int x, int y) {
      calls.add("up " + x + "," + y);
    }
  }
}
