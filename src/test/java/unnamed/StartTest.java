/*
 * Creating MainActivity through Robolectric sets up the shared platform. Globals.shared becomes a
 * ScreenContext with a 640 px wide surface, the descriptor can be read, and opening a store with
 * create writes its file into the app's files directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void activitySetsUpThePlatform() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
    assertTrue(Globals.shared instanceof ScreenContext);
    assertEquals(640, Globals.shared.getSurface().getWidth());
    assertEquals("1.0.0", App.localize("MIDlet-Version"));
    RecordStore store = RecordStore.open("start", true);
    assertEquals("start", store.getName());
    // The backing file is named "rms-", then the store name, then ".dat".
    assertTrue(new java.io.File(activity.getFilesDir(), "rms-start.dat").exists());
  }
}
