/*
 * Drives ChoiceList and its platform peers through a Robolectric MainActivity. The tests cover key
 * and pointer selection, command delivery through the target's queue, multiple-choice toggling,
 * image row heights, the Android SpinnerPicker peer and reuse of a widget layout. The shared
 * listener records each fired command as a label, "@" and the list's selected index. Assertions on
 * commands run only after the target queue has been flushed with Host.flush.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fox.game.earthwormjim.R;

import de.game.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

  private MainActivity activity;
  private Target target;
  private final List<String> commands = new ArrayList<>();
  /**
   * The suffix is -9 whenever the element is not a ChoiceList, so such a source shows up clearly
   * in the recorded strings.
   */
  private final Listener listener = (result, element) -> commands.add(result.label + "@"
      + (element instanceof ChoiceList ? ((ChoiceList) element).getSelectedIndex() : -9));

  @Before
  public void setUp() {
    // Host.start returns the activity that keys are sent to; a TestApp is constructed before
    // Host.target is fetched.
    activity = Host.start();
    new Host.TestApp();
    target = Host.target();
  }

  /**
   * Each simulated key is a down event followed by an up event with the same KeyEvent.
   */
  private void key(int code) {
    KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, code);
    activity.onKeyDown(code, e);
    activity.onKeyUp(code, e);
  }

  @Test
  public void listSelectsWithKeysAndPointerAndFiresItsCommand() throws Exception {
    ChoiceList list = new ChoiceList("Level", 3);
    assertEquals(0, list.append("Normal", null));
    list.append("Hard", null);
    // Inserting at 0 moves "Normal" to index 1, and the selection follows it, so the selected
    // index becomes 1.
    list.insert(0, "Easy", null);
    assertEquals("Easy", list.getItem(0));
    assertEquals(1, list.getSelectedIndex());
    list.setCommand(new Result("Go", 1, 0));
    list.setListener(listener);
    target.show(list);

    // Two presses of down move the selection from 1 to 2, and center fires the list's command with
    // index 2 selected.
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    Host.flush(target.queue);
    Host.flush(target.queue);
    assertEquals(List.of("@2"), commands);

    // Row 0 starts one pixel below the title text, so top + row / 2 is the middle of row 0 and top
    // + row + row / 2 is the middle of row 1.
    int row = Font.current().getFontHeight();
    int top = new TextLayout("Level").getHeight() + 1;
    list.pointerPressed(5, top + row / 2);
    list.pointerReleased(5, top + row / 2);
    Host.flush(target.queue);
    assertEquals(List.of("@2", "@0"), commands);
    // A release on row 1 with no press before it, and a press above the list at y -1, fire
    // nothing: the count stays at 2 and the selection stays at 1.
    list.setSelected(1, true);
    list.pointerReleased(5, top + row + row / 2);
    list.pointerPressed(5, -1);
    Host.flush(target.queue);
    assertEquals(2, commands.size());
    assertEquals(1, list.getSelectedIndex());
  }

  @Test
  public void multipleChoiceListTogglesItems() {
    ChoiceList list = new ChoiceList("Options", 2);
    list.append("Sound", null);
    list.append("Music", null);
    target.show(list);
    int row = Font.current().getFontHeight();
    int top = new TextLayout("Options").getHeight() + 1;
    // In this list kind a press on row 1 turns that item on without clearing row 0, and a second
    // press on row 1 turns it off again.
    list.pointerPressed(5, top + row + 1);
    list.setSelected(0, true);
    ListBox box = listBox(list);
    assertTrue(box.isSelected(0) && box.isSelected(1));
    list.pointerPressed(5, top + row + 1);
    assertTrue(box.isSelected(0) && !box.isSelected(1));
    // A 3 * row tall image makes its row exactly that tall instead of one font row.
    int tall = list.append("Tall", Globals.shared.getSurface().createSolidImage(4, 3 * row, false, 0));
    assertEquals(3 * row, box.getItemHeight(tall));
  }

  /**
   * Reads the private listBox field by reflection and turns any reflection failure into a test
   * failure.
   */
  private static ListBox listBox(ChoiceList list) {
    try {
      java.lang.reflect.Field f = ChoiceList.class.getDeclaredField("listBox");
      f.setAccessible(true);
      return (ListBox) f.get(list);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void androidListPeerShowsItemsAndReportsClicks() throws Exception {
    ChoiceList list = new ChoiceList("Pick", 3);
    list.setListener(listener);
    // The platform factory returns a SpinnerPicker for this list; Host.idleUi is run before its
    // views are inspected.
    SpinnerPicker picker =
        (SpinnerPicker) Globals.shared.getFactory().createItemList(list);
    Host.idleUi();
    assertEquals(0, picker.addItem("one", null));
    assertEquals(1, picker.addItem("two", Globals.shared.getSurface()
        .createSolidImage(4, 4, false, 0xFF0000)));
    Host.idleUi();
    assertEquals("two", picker.getLabel(1));
    assertEquals("Pick", picker.titleView.getText().toString());
    assertEquals(2, picker.listView.getCount());
    // A click at position 1 selects that item and, once the queue is flushed, delivers one command
    // to the listener.
    picker.listView.performItemClick(null, 1, 1);
    assertEquals(1, picker.getSelectedPosition());
    Host.flush(target.queue);
    assertEquals(1, commands.size());

    // After showLayout the content sits in a FrameLayout whose last child is the ad view.
    picker.showLayout();
    Host.idleUi();
    ViewGroup frame = (ViewGroup) picker.content.getParent();
    assertTrue(frame instanceof FrameLayout);
    assertEquals(R.id.ad, frame.getChildAt(frame.getChildCount() - 1).getId());
  }

  @Test
  public void widgetLayoutCanBeShownAgain() {
    // The widget is shown, replaced by a list and shown again; its layout must end up attached
    // beside the ad view once more.
    Host.TestWidget widget = new Host.TestWidget();
    target.show(widget);
    Host.idleUi();
    target.show(new ChoiceList("x", 3));
    target.show(widget);
    Host.idleUi();
    assertSame(activity.view.getParent(),
        activity.findViewById(R.id.ad).getParent());
  }
}
