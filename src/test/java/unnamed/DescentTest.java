/*
 * Plays level 7 in one test: the player must glide in state 105, fall faster with down held, lose
 * exactly 10 energy at a hazard near x 270 without leaving state 105 or moving up, and reach level
 * 5 from x 100, y 2600 within 200 frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import de.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DescentTest {

  @Test
  public void thePlayerGlidesDownPastHazardsToTheExit() throws Exception {
    MainActivity activity = Host.startGame();
    GameCanvas.loadLevel(7);
    GameTest.frames(55);
    PlayerActor player = GameCanvas.player;
    assertEquals("glides", 105, player.state);
    int y = player.y;
    GameTest.frames(10);
    int glide = player.y - y;
    y = player.y;
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_DOWN, 10);
    // A glide of 40 over 10 frames needs more than 60 with down held; glide * 3 / 2 is integer
    // division, so a glide of 41 gives 61.
    assertTrue("down falls faster", player.y - y > glide * 3 / 2);

    player.setPosition(270 << 8, 2350 << 8);
    GameCanvas.updateCamera();
    GameTest.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT, true);
    for (int i = 0; i < 30 && player.energy == 100; i++) {
      GameTest.frames(1);
    }
    GameTest.key(activity, KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertEquals("hurt", 90, player.energy);
    assertEquals("no knock-back", 105, player.state);
    assertTrue("not pushed up", player.vy >= 0);

    player.setPosition(100 << 8, 2600 << 8);
    GameCanvas.updateCamera();
    for (int i = 0; i < 200 && GameCanvas.level == 7; i++) {
      GameTest.frames(1);
    }
    assertEquals(5, GameCanvas.level);
  }
}
