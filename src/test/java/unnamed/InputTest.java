/*
 * Tests of input and life cycle. They check that EventQueue merges rectangles and same-type
 * actions while running jobs in order, and that keys and touches from the activity reach the shown
 * widget. They also check how Android key codes map to game codes, actions and flags, and that
 * stop and deactivation reach the app. EventQueue runs on a thread of its own, so each check waits
 * with Host.flush before reading results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.game.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

  @Test
  public void queueMergesRectanglesAndDragsAndRunsJobsInOrder() throws Exception {
    Host.start();
    List<String> seen = new ArrayList<>();
    Globals.shared.getSurface().addListener(r -> seen.add(r.toShortString()));
    EventQueue queue = new EventQueue();
    // The rectangles merge to one: (0,0) with size 10 and (5,5) with size 10 reach (15,15), and
    // the surface listener sees that once.
    queue.enqueue(new RectEvent(queue, 0, 0, 10, 10));
    queue.enqueue(new RectEvent(queue, 5, 5, 10, 10));
    int[] drag = new int[2];
    ActionEvent first = new ActionEvent(queue, () -> {
      drag[0] = 1;
    }, (short) 2, 1, 1);
    queue.enqueue(first);
    // This second action has the same type, 2, as the first, so it merges into it: the first takes
    // x 7 and y 8, and only its runnable runs, giving drag [1, 0].
    queue.enqueue(new ActionEvent(queue, () -> drag[1] = 1, (short) 2, 7, 8));
    queue.post(() -> seen.add("job"));
    new Thread(queue, "event-thread").start();
    Host.flush(queue);
    assertEquals(Arrays.asList(new Rect(0, 0, 15, 15).toShortString(), "job"), seen);
    assertEquals(7, first.x);
    assertEquals(8, first.y);
    assertEquals(Arrays.asList(1, 0), Arrays.asList(drag[0], drag[1]));
    // After waitIdle, stop ends the thread this test started.
    queue.waitIdle();
    queue.stop();
  }

  @Test
  public void keysAndTouchesReachTheShownWidget() throws Exception {
    MainActivity activity = Host.start();
    Host.TestApp app = new Host.TestApp();
    // Starting the presenter makes the new TestApp record "start".
    Platform.currentPresenter().start();
    assertEquals(Arrays.asList("start"), app.calls);
    Host.TestWidget widget = new Host.TestWidget();
    Target target = Host.target();
    target.show(widget);
    Host.idleUi();
    // Laying out the view at 640 by 360 puts the touches at (0,0) inside it.
    activity.view.layout(0, 0, 640, 360);

    KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
    // Down, down, up, down reaches the widget as press, release, press: the repeated down before
    // the release adds nothing. Right maps to -4 and A to 97.
    activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
    activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    activity.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    Host.flush(target.queue);
    assertEquals(Arrays.asList("press -4", "release -4", "press -4", "press 97", "down 0,0",
        "drag 0,0"), widget.calls);
    assertSame(widget, target.current);
  }

  @Test
  public void keyCodesMapToGameActions() {
    Host.start();
    // Up maps to -1, centre to -5 and DEL to 127; other keys, such as left shift, map to their
    // Android code negated.
    assertEquals(-1, KeyInput.toKeyCode(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_UP)));
    assertEquals(-5, KeyInput.toKeyCode(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER)));
    assertEquals(127, KeyInput.toKeyCode(new KeyEvent(0, KeyEvent.KEYCODE_DEL)));
    assertEquals(-KeyEvent.KEYCODE_SHIFT_LEFT,
        KeyInput.toKeyCode(new KeyEvent(0, KeyEvent.KEYCODE_SHIFT_LEFT)));
    int[] actions = new int[6];
    // Index 0 stays unused; codes -1..-5 map to actions 1, 6, 2, 5, 8. A letter has no action, and
    // only -5 gets a flag, 1 << 8.
    for (int code = -1; code >= -5; code--) {
      actions[-code] = Target.keyAction(code);
    }
    assertEquals(Arrays.toString(new int[] {0, 1, 6, 2, 5, 8}), Arrays.toString(actions));
    assertEquals(0, Target.keyAction('a'));
    assertEquals(1 << 8, Target.flagsFor(-5));
    assertEquals(0, Target.flagsFor('a'));
  }

  @Test
  public void lifeCycleReachesTheApp() {
    MainActivity activity = Host.start();
    Host.TestApp app = new Host.TestApp();
    // stop, then switching active on and off records only pause and destroy; the view is cleared
    // and the activity finishes.
    Platform.currentPresenter().stop();
    Platform.currentPresenter().setActive(true);
    Platform.currentPresenter().setActive(false);
    assertEquals(Arrays.asList("pause", "destroy"), app.calls);
    assertEquals(null, Platform.currentPresenter().view);
    assertTrue(activity.isFinishing());
  }
}
