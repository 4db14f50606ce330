/*
 * Plays the title stage and the level 2 intermission through a full app start. Host.choose picks
 * the menu entry, and the canvas is paused so that GameTest.frames drives each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import de.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {

  @Test
  public void theTitleTypesAndScrollsThenLeadsToTheFirstLevel() throws Exception {
    MainActivity activity = Host.startApp();
    // Menu entry 0 starts the title as level 1; after 5 frames the letter codes and the version
    // text are set.
    Host.choose(activity, 0);
    GameCanvas.get().pause();
    assertEquals(1, GameCanvas.level);
    GameTest.frames(5);
    assertTrue(Actor.letterCodes.length > 0);
    assertTrue(GameCanvas.levelName.startsWith("Version 1.0.0"));
    int scroll = GameCanvas.scrollerY;
    GameTest.frames(10);
    assertTrue(GameCanvas.scrollerY < scroll);
    Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
    // The presenter view is painted into an off-screen bitmap; row 12 must show only the sky
    // colour across x 0 to 399, so no HUD is drawn there.
    Platform.currentPresenter().view.paint(new BitmapPainter(shot));
    for (int x = 0; x < 400; x++) {
      assertEquals("no HUD on the title", 0xff6fa8dc, shot.getPixel(x, 12));
    }
    // Runs at most 400 frames and stops as soon as the level changes.
    for (int i = 0; i < 400 && GameCanvas.level == 1; i++) {
      GameTest.frames(1);
    }
    assertEquals(2, GameCanvas.level);
  }

  /**
   * Starts a fresh app with the given menu choice and loads level 2. It then places the player at
   * pixel (3500, 499), shifted left 8 into actor units, and recentres the camera. The result is
   * the on-screen message, or null if none is showing after 3 frames.
   */
  private static String intermission(int hard) throws Exception {
    MainActivity activity = Host.startApp();
    Host.choose(activity, hard);
    GameCanvas.get().pause();
    GameCanvas.loadLevel(2);
    GameTest.frames(50);
    GameCanvas.player.setPosition(3500 << 8, 499 << 8);
    GameCanvas.updateCamera();
    GameTest.frames(3);
    return GameCanvas.messageTime > 0 ? GameCanvas.message : null;
  }

  @Test
  public void theIntermissionShowsOnNormalAndIsSkippedOnHard() throws Exception {
    // Choice 0 shows the chapter card at that spot, and choice 1 shows nothing.
    assertEquals("CHAPTER 2: THE BLOCK", intermission(0));
    assertEquals(null, intermission(1));
  }
}
