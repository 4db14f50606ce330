package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import de.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

  private MainActivity activity;
  private PlayerActor player;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    GameCanvas.get().pause();
    GameTest.frames(50);
    player = GameCanvas.player;
  }

  private void moveTo(int x, int y) {
    player.setPosition(x << 8, y << 8);
    GameTest.frames(3);
  }

  @Test
  public void walkingOverAPickupAddsItsScore() throws Exception {
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
    assertEquals(20, GameCanvas.scores[3]);
    assertEquals(100, player.energy);
  }

  @Test
  public void spikesHurtThePlayer() throws Exception {
    moveTo(1560, 499);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 12);
    assertTrue("energy " + player.energy, player.energy < 100);
  }

  @Test
  public void aCheckpointIsSavedAndTheRestartAfterDeathReturnsThere() throws Exception {
    moveTo(1100, 419);
    byte[] save = GameCanvas.readCheckpoint();
    assertNotNull(save);
    assertEquals(1, GameCanvas.readInt(save, 0));
    int lives = PlayerActor.maxStrikes;
    player.handleEvent(player, 0, 0, 0, 1000);
    for (int i = 0; i < 200 && GameCanvas.player == player; i++) {
      GameTest.frames(1);
    }
    assertNotSame(player, GameCanvas.player);
    assertEquals(lives - 1, PlayerActor.maxStrikes);
    assertTrue(Math.abs((GameCanvas.player.x >> 8) - 1100) < 20);

    Host.startGame();
    assertEquals(1, GameCanvas.readInt(GameCanvas.readCheckpoint(), 0));
  }

  @Test
  public void theExitLeadsToTheNextLevelAndTheLastOneEndsTheGame() throws Exception {
    moveTo(2320, 499);
    GameTest.frames(60);
    assertEquals(2, GameCanvas.level);
    GameTest.frames(50);
    GameCanvas.player.setPosition(1220 << 8, 499 << 8);
    GameTest.frames(60);
    assertTrue(GameCanvas.ended);
  }
}
