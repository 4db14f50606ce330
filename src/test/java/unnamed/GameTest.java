/*
 * Robolectric tests that play the game frame by frame. setUp starts the app through Host, picks
 * normal, loads level 2 and pauses the loop. From then on only frames() advances the game, each
 * call to GameCanvas.step moving it 40 ms. The static helpers key, hold, moveTo and frames are
 * shared with PlayTest. Because GameCanvas and PlayerActor keep their game state in static fields,
 * a test that changes such a field restores it or relies on setUp reloading the level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import de.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    // With the loop paused, 50 frames of 40 ms advance the game 2 s before every test, so each
    // test starts at the same game time.
    GameCanvas.get().pause();
    frames(50);
  }

  /** Holds a key for the given frames of 40 ms through the activity, as a user would. */
  static void hold(MainActivity activity, int code, int frames) throws Exception {
    key(activity, code, true);
    frames(frames);
    key(activity, code, false);
  }

  /** Presses or releases a key through the activity. */
  static void key(MainActivity activity, int code, boolean down) throws Exception {
    // onKeyUp gets the key code as its own argument, so the one ACTION_DOWN event serves both
    // directions.
    KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, code);
    if (down) {
      activity.onKeyDown(code, e);
    } else {
      activity.onKeyUp(code, e);
    }
    // Waits until the target's queue has run every job queued so far, so the key has reached the
    // game before the next frame is stepped.
    Host.flush(Host.target().queue);
  }

  /** Puts the player standing at (x, y) px with the view on it, and runs two frames. */
  static void moveTo(int x, int y) {
    PlayerActor player = GameCanvas.player;
    // Positions are stored shifted left by 8, e.g. 500 px becomes 128000; the camera and entity
    // updates then follow the new spot at once.
    player.setPosition(x << 8, y << 8);
    player.stopMotion();
    player.setNextState(0);
    GameCanvas.updateCamera();
    GameCanvas.updateEntities();
    frames(2);
  }

  /**
   * Each step is 40 ms, so 25 frames are one second of game time; n of zero or less steps nothing.
   */
  static void frames(int n) {
    for (int i = 0; i < n; i++) {
      GameCanvas.step(40);
    }
  }

  @Test
  public void gameStartsOnTheFirstLevelAndDrawsItWithTheHud() {
    assertSame(GameCanvas.get(), Host.target().current);
    frames(60);
    PlayerActor player = GameCanvas.player;
    // Shifting right by 8 turns the stored position back into pixels: the player starts at x 100
    // with the camera at 0.
    assertEquals(100, player.x >> 8);
    assertEquals(0, GameCanvas.cameraX);
    Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
    Platform.currentPresenter().view.paint(new BitmapPainter(shot));
    assertEquals(0xff6fa8dc, shot.getPixel(320, 120));
    // Screen coordinates are world pixels minus the camera, so this pixel lies 20 px above
    // player.y in the column where the player stands.
    assertEquals(0xfff23d3d,
        shot.getPixel(100 - GameCanvas.cameraX, (player.y >> 8) - GameCanvas.cameraY - 20));
    int white = 0;
    // Counts white pixels along row 12 in the first 200 columns; more than 10 is taken as HUD text
    // being drawn.
    for (int x = 0; x < 200; x++) {
      white += shot.getPixel(x, 12) == 0xffffffff ? 1 : 0;
    }
    assertTrue("HUD text", white > 10);
  }

  @Test
  public void theDifficultyChosenInTheListSetsLivesStaminaAndDamage() throws Exception {
    assertEquals(1, GameCanvas.difficulty);
    assertEquals(4, PlayerActor.maxStrikes);
    assertEquals(1500, PlayerActor.stamina);
    MainActivity hard = Host.startApp();
    // A second app is started, and index 1 (down, then centre) is chosen; that gives difficulty 2,
    // 3 strikes and 1000 stamina.
    Host.choose(hard, 1);
    GameCanvas.get().pause();
    GameCanvas.loadLevel(2);
    assertEquals(2, GameCanvas.difficulty);
    assertEquals(3, PlayerActor.maxStrikes);
    assertEquals(1000, PlayerActor.stamina);
    GameCanvas.player.handleEvent(GameCanvas.findEntityById(4), 0, 0, 0, 10);
    // On hard, this event with a last argument of 10 leaves the player at 80 energy.
    assertEquals(80, GameCanvas.player.energy);
  }

  @Test
  public void walkingAndJumpingMoveThePlayer() throws Exception {
    frames(5);
    PlayerActor player = GameCanvas.player;
    int x = player.x;
    hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 25);
    // More than 100 px in 25 frames, i.e. more than 100 px per second of game time.
    assertTrue(player.x - x > 100 << 8);
    int ground = player.y;
    frames(10);
    hold(activity, KeyEvent.KEYCODE_DPAD_UP, 6);
    // Smaller y is higher: 6 frames of up must lift the player over 20 px, and 60 frames later it
    // is back on the same pixel row.
    assertTrue("rises", player.y < ground - (20 << 8));
    frames(60);
    assertEquals(ground >> 8, player.y >> 8);
  }

  @Test
  public void mathFollowsTheAngleAndFixedPointRules() {
    // Angles run 256 to a turn with results scaled by 256: 0 gives 256, 64 gives 0, 128 gives
    // -256, and 288 wraps to 32, giving 181, about 256 times 0.707.
    assertEquals(256, GameCanvas.sinTable(0));
    assertEquals(0, GameCanvas.sinTable(64));
    assertEquals(-256, GameCanvas.sinTable(128));
    assertEquals(0, GameCanvas.sinTable(-64));
    assertEquals(181, GameCanvas.sinTable(256 + 32));
    // atan2Lookup gives 0, 64, 128 and 192 for the four axis directions and 32 for the diagonal
    // (50, 50).
    assertEquals(0, GameCanvas.atan2Lookup(100, 0));
    assertEquals(64, GameCanvas.atan2Lookup(0, 100));
    assertEquals(128, GameCanvas.atan2Lookup(-100, 0));
    assertEquals(192, GameCanvas.atan2Lookup(0, -100));
    assertEquals(32, GameCanvas.atan2Lookup(50, 50));
    // With 8 fraction bits, 512 times 384 is 2.0 times 1.5, giving 768, or 3.0; toFixed(-300)
    // gives -2, rounding toward negative infinity as -300 >> 8 does.
    assertEquals(256, GameCanvas.tangentFixed(32));
    assertEquals(768, GameCanvas.multiplyFixed(512, 384));
    assertEquals(-2, GameCanvas.toFixed(-300));
    // The lines (0,0)-(100,100) and (0,100)-(100,0) cross at (50,50), which is left in crossX and
    // crossY. The parallel lines at y 0 and 10 give 0, and so do two lines that never reach each
    // other.
    assertEquals(1, GameCanvas.overlapsRect(0, 0, 100, 100, 0, 100, 100, 0));
    assertEquals(50, GameCanvas.crossX);
    assertEquals(50, GameCanvas.crossY);
    assertEquals(0, GameCanvas.overlapsRect(0, 0, 100, 0, 0, 10, 100, 10));
    assertEquals(0, GameCanvas.overlapsRect(0, 0, 10, 10, 20, 0, 30, -10));
    for (int i = 0; i < 50; i++) {
      // Even with the bounds given high first, every result stays within 3..5.
      int r = GameCanvas.randomBetween(5, 3);
      assertTrue(r >= 3 && r <= 5);
    }
  }

  @Test
  public void stateIsWrittenAndReadBack() {
    byte[] data = new byte[40];
    // The int at 0 and the short at 4 read back with their sign kept.
    GameCanvas.writeInt(data, 0, -123456);
    GameCanvas.writeShort(data, 4, (short) -2);
    assertEquals(-123456, GameCanvas.readInt(data, 0));
    assertEquals(-2, GameCanvas.readShort(data, 4));
    PlayerActor player = GameCanvas.player;
    // The player's state takes 20 bytes. readState returns the same end offset and undoes the 5000
    // (about 19.5 px) move.
    int end = player.writeState(data, 0);
    assertEquals(20, end);
    int x = player.x;
    player.x += 5000;
    assertEquals(end, player.readState(data, 0));
    assertEquals(x, player.x);
    Actor runtime = GameCanvas.createSpriteFromType(61, 13, 0, 0);
    // An actor made at run time from type 61 writes no bytes, so the offset stays 0.
    assertEquals(0, runtime.writeState(data, 0));
  }

  @Test
  public void aSpawnedActorStepsThroughItsStateTable() {
    // A 12-value record of type 12. After initState and activate it shows sheet 1; state 20
    // switches to sheet 5. Within 20 frames, flag bit 0x4000000 is set.
    Actor pickup = GameCanvas.spawn(new short[] {12, 99, 300, 480, 0, 0, 1, 0, 0, 0, 0, 0});
    pickup.initState();
    pickup.activate();
    assertEquals(1, pickup.anim.sheetIndex);
    pickup.setNextState(20);
    assertEquals(5, pickup.anim.sheetIndex);
    frames(20);
    assertTrue("removed after its table's last state", (pickup.flags & 0x4000000) != 0);
  }

  @Test
  public void enemiesTakeHitPointsAndDamageFromTheDifficultyTable() {
    Actor normal = GameCanvas.createSpriteFromType(8, GameCanvas.sheetOfType(8), 900 << 8,
        480 << 8);
    // A hit of 100 on the type-8 actor on normal puts it in state 20 and adds 100 to scores[2].
    normal.handleEvent(GameCanvas.player, 0, 0, 0, 100);
    assertEquals(20, normal.state);
    assertEquals(100, GameCanvas.scores[2]);
    GameCanvas.difficulty = 2;
    // difficulty is a shared static, so finally puts it back to 1 even when the assertion fails.
    try {
      Actor hard = GameCanvas.createSpriteFromType(8, GameCanvas.sheetOfType(8), 900 << 8,
          480 << 8);
      hard.handleEvent(GameCanvas.player, 0, 0, 0, 100);
      assertNotEquals(20, hard.state);
    } finally {
      GameCanvas.difficulty = 1;
    }
  }

  @Test
  public void theJumpKeyPutsThePlayerInTheJumpState() throws Exception {
    frames(5);
    PlayerActor player = GameCanvas.player;
    int before = player.state;
    hold(activity, KeyEvent.KEYCODE_DPAD_UP, 4);
    assertNotEquals(before, player.state);
    // Negative vy means moving up; the jump leaves cameraZone null.
    assertTrue(player.vy < 0);
    assertNull(GameCanvas.cameraZone);
  }
}
