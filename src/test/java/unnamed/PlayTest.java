/*
 * Plays level 2 with keys sent through the activity, just as GameTest does. Each test moves the
 * player to a spot with moveTo and holds keys. It then counts frames and checks states, pixel
 * positions, energy, lives and scores. Player state and score stay in static fields of PlayerActor
 * and GameCanvas, so tests that restart or end the game run the app through Host again. setUp
 * pauses the loop so that only frames() advances the game, except where a test lets the loop run
 * on its own.
 */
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

  /**
   * Activity from setUp; the key helpers send input through it.
   */
  private MainActivity activity;
  private PlayerActor player;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    GameCanvas.get().pause();
    GameTest.frames(50);
    player = GameCanvas.player;
  }

  /**
   * One frame more than GameTest.moveTo runs, so the player has settled before keys are sent.
   */
  private void moveTo(int x, int y) {
    GameTest.moveTo(x, y);
    GameTest.frames(1);
  }

  private void key(int code, boolean down) throws Exception {
    GameTest.key(activity, code, down);
  }

  /** Runs up to n frames until the player is in state s; true if it got there. */
  private boolean until(int s, int n) {
    for (int i = 0; i < n && player.state != s; i++) {
      GameTest.frames(1);
    }
    return player.state == s;
  }

  @Test
  public void playerWalksDashesCrouchesJumpsAndGlides() throws Exception {
    moveTo(500, 499);
    key(KeyEvent.KEYCODE_DPAD_DOWN, true);
    // From standing at y 499: down gives state 104 within 5 frames, and releasing it returns state
    // 0 within 20.
    assertTrue("crouch", until(104, 5));
    key(KeyEvent.KEYCODE_DPAD_DOWN, false);
    assertTrue("stands", until(0, 20));
    key(KeyEvent.KEYCODE_3, true);
    // Key 3 gives state 2 with vx at RUN_SPEED, and its release leads to state 3; holding up then
    // gives 105, with vy held to at least MAX_RISE.
    assertTrue("diagonal jump", until(2, 6));
    assertEquals(ClockConstants.RUN_SPEED, player.vx);
    key(KeyEvent.KEYCODE_3, false);
    assertTrue("falls", until(3, 30));
    key(KeyEvent.KEYCODE_DPAD_UP, true);
    assertTrue("glides", until(105, 5));
    GameTest.frames(3);
    assertTrue(player.vy <= ClockConstants.MAX_RISE);
    key(KeyEvent.KEYCODE_DPAD_UP, false);
  }

  @Test
  public void slopesOneWayPlatformsAndBouncersShapeTheWay() throws Exception {
    moveTo(580, 499);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 20);
    // Walking right from x 580 for 20 frames must raise the player to between y 420 and 480.
    assertTrue("up the slope " + (player.y >> 8), player.y >> 8 < 480 && player.y >> 8 > 420);
    moveTo(375, 499);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_UP, 30);
    GameTest.frames(30);
    // Jumping from x 375 lands on y 439; at (1830, 380), state 2 with upward vy follows within 30
    // frames.
    assertEquals("on the one-way platform", 439, player.y >> 8);
    moveTo(1830, 380);
    assertTrue("bounced", until(2, 30));
    assertTrue(player.vy < 0);
  }

  @Test
  public void barsAreHungFrom() throws Exception {
    moveTo(2075, 499);
    key(KeyEvent.KEYCODE_DPAD_UP, true);
    // Any state from 119 to 124 counts as hanging, and the hang must be at y 410.
    for (int i = 0; i < 40 && (player.state < 119 || player.state > 124); i++) {
      GameTest.frames(1);
    }
    assertTrue("hangs from the bar", player.state >= 119 && player.state <= 124);
    assertEquals(410, player.y >> 8);
    key(KeyEvent.KEYCODE_DPAD_UP, false);
  }

  @Test
  public void ledgesAreGrabbedAndClimbed() throws Exception {
    moveTo(3060, 499);
    key(KeyEvent.KEYCODE_DPAD_UP, true);
    // Up for 8 frames, then right as well, must give state 131 within 20 frames and leave the
    // player at y 399 once both are released.
    GameTest.frames(8);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
    assertTrue("grabs the ledge", until(131, 20));
    key(KeyEvent.KEYCODE_DPAD_UP, false);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    GameTest.frames(20);
    assertEquals("climbed onto the block", 399, player.y >> 8);
  }

  @Test
  public void waterAndSlideZonesChangeTheMotion() throws Exception {
    moveTo(1250, 440);
    int x = player.x;
    GameTest.frames(20);
    // Subtraction binds before >>, so this is the distance in whole pixels; more than 50 px in 20
    // frames.
    assertTrue("slides down " + (player.x - x >> 8) + " " + player.state, player.x - x > 50 << 8);
    moveTo(2600, 499);
    assertTrue("treads water", until(133, 10));
    moveTo(2900, 499);
    // Only entities added after this count are searched for type 58.
    int count = GameCanvas.entityCount;
    assertTrue("in the pool", until(133, 10));
    GameTest.frames(60);
    boolean debris = false;
    for (int i = count; i < GameCanvas.entityCount; i++) {
      debris |= GameCanvas.entities[i].type == 58;
    }
    assertTrue("floating debris", debris);
  }

  @Test
  public void attacksHitAndKillsScore() throws Exception {
    moveTo(1420, 499);
    Actor enemy = GameCanvas.findEntityById(30);
    int stamina = PlayerActor.stamina;
    key(KeyEvent.KEYCODE_Z, true);
    assertTrue("beam", until(113, 5));
    // The beam under Z starts state 113 within 5 frames. The enemy with id 30 must reach state 20
    // within 40 frames, raise scores[2] by at least 50 and use up some stamina.
    for (int i = 0; i < 40 && enemy.state != 20; i++) {
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_Z, false);
    assertEquals(20, enemy.state);
    assertTrue(GameCanvas.scores[2] >= 50);
    assertTrue(PlayerActor.stamina < stamina);
    GameTest.frames(20);
    // One charge is used by holding Z for 5 frames, leaving a type-61 projectile; centre for 2
    // frames gives state 108.
    PlayerActor.specialCharges = 1;
    GameTest.hold(activity, KeyEvent.KEYCODE_Z, 5);
    assertEquals(0, PlayerActor.specialCharges);
    assertEquals(61, PlayerActor.projectile.type);
    GameTest.frames(20);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 2);
    assertEquals("melee", 108, player.state);
  }

  @Test
  public void eachPickupGivesItsReward() throws Exception {
    int lives = PlayerActor.maxStrikes;
    // Each spot holds one pickup. Energy 10 becomes 100, lives rise by one, reserve by 250 and
    // special charges reach 1. scores[3] then totals 1000 + 1000 + 50 + 300 = 2350, and a second
    // visit adds nothing.
    player.energy = 10;
    moveTo(1450, 499);
    assertEquals("full energy", 100, player.energy);
    moveTo(1300, 470);
    GameTest.frames(5);
    assertEquals("a life", lives + 1, PlayerActor.maxStrikes);
    int reserve = PlayerActor.reserve;
    moveTo(375, 439);
    assertEquals("reserve", reserve + 250, PlayerActor.reserve);
    moveTo(1000, 419);
    assertEquals("special", 1, PlayerActor.specialCharges);
    int score = GameCanvas.scores[3];
    assertEquals(1000 + 1000 + 50 + 300, score);
    moveTo(1000, 419);
    assertEquals("taken once", score, GameCanvas.scores[3]);
  }

  @Test
  public void walkingOverAPickupAddsItsScore() throws Exception {
    // 22 frames of walking right from the start give 20 points in scores[3], with energy still
    // 100.
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
    assertEquals(20, GameCanvas.scores[3]);
    assertEquals(100, player.energy);
  }

  @Test
  public void spikesHurtThePlayer() throws Exception {
    moveTo(1560, 499);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 12);
    assertTrue("spikes", player.energy < 100);
  }

  @Test
  public void aOneSidedWallLetsThePlayerPassOneWayOnly() throws Exception {
    moveTo(2180, 499);
    // From x 2180, walking right passes x 2230, but walking back left stops at x 2220 or more.
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 15);
    assertTrue("passes moving right", player.x >> 8 > 2230);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_LEFT, 20);
    assertTrue("stopped moving left", player.x >> 8 >= 2220);
  }

  @Test
  public void aBlockThatHurtsFromBelowHurtsAJumpIntoIt() throws Exception {
    moveTo(2350, 499);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_UP, 8);
    assertTrue(player.energy < 100);
  }

  @Test
  public void aCheckpointIsSavedAndTheRestartAfterDeathReturnsThere() throws Exception {
    moveTo(1100, 419);
    // The first int of the saved checkpoint matches the level loaded, 2.
    byte[] save = GameCanvas.readCheckpoint();
    assertNotNull(save);
    assertEquals(2, GameCanvas.readInt(save, 0));
    int lives = PlayerActor.maxStrikes;
    // Each of three deaths on the spikes replaces the player object and costs one life. The player
    // comes back within 20 px of x 1100 and can still walk left more than 40 px.
    for (int death = 1; death <= 3; death++) {
      moveTo(1630, 470);
      for (int i = 0; i < 1000 && GameCanvas.player == player; i++) {
        GameTest.frames(1);
      }
      assertNotSame("the spikes took a life", player, GameCanvas.player);
      player = GameCanvas.player;
      assertEquals(lives - death, PlayerActor.maxStrikes);
      assertTrue(Math.abs((player.x >> 8) - 1100) < 20);
      GameTest.frames(80);
      int x = player.x;
      GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_LEFT, 15);
      assertTrue("walks after the restart", player.x < x - (40 << 8));
    }

    // A new app still reads the same checkpoint. After a new game on normal, a 1000-damage hit
    // restarts the player at x 100, not at the old checkpoint.
    MainActivity again = Host.startApp();
    assertEquals("kept over a restart", 2, GameCanvas.readInt(GameCanvas.readCheckpoint(), 0));
    Host.choose(again, 0);
    GameCanvas.get().pause();
    GameCanvas.loadLevel(2);
    player = GameCanvas.player;
    player.handleEvent(player, 0, 0, 0, 1000);
    for (int i = 0; i < 200 && GameCanvas.player == player; i++) {
      GameTest.frames(1);
    }
    assertEquals("a new game has no old checkpoint", 100, GameCanvas.player.x >> 8);
  }

  @Test
  public void aGameThatEndsGoesBackToTheListAndTheNextStartsFresh() throws Exception {
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
    assertTrue(GameCanvas.scores[3] > 0);
    // A 1000-damage hit every 100 frames goes on until the game ends with 0 strikes; 60 frames
    // later the difficulty list is back.
    for (int i = 0; i < 1000 && !GameCanvas.ended; i++) {
      if (i % 100 == 0) {
        GameCanvas.player.handleEvent(GameCanvas.player, 0, 0, 0, 1000);
      }
      GameTest.frames(1);
    }
    assertTrue(GameCanvas.ended);
    assertEquals(0, PlayerActor.maxStrikes);
    GameTest.frames(60);
    assertTrue("the list is back", Host.target().current instanceof ChoiceList);
    Host.choose(activity, 0);
    // The loop is not paused here, so animFrame must advance within 400 ms of real time. The new
    // game starts on level 1 with 4 strikes, no score and full energy.
    int frame = GameCanvas.animFrame;
    Thread.sleep(400);
    assertTrue("the loop runs", GameCanvas.animFrame > frame);
    GameCanvas.get().pause();
    assertEquals("the title", 1, GameCanvas.level);
    assertEquals(4, PlayerActor.maxStrikes);
    assertEquals(0, GameCanvas.scores[2] + GameCanvas.scores[3]);
    assertEquals(100, GameCanvas.player.energy);
  }

  @Test
  public void theExitLeadsToTheNextLevelAndTheLastOneEndsTheGame() throws Exception {
    moveTo(3920, 499);
    // The exit at x 3920 leads to level 6. Level 3's exit at 7750 leads to 7, and level 4's at 420
    // ends the game, each within 150 frames.
    for (int i = 0; i < 200 && GameCanvas.level == 2; i++) {
      GameTest.frames(1);
    }
    assertEquals("the bonus stage", 6, GameCanvas.level);
    GameCanvas.loadLevel(3);
    GameTest.frames(50);
    GameCanvas.player.setPosition(7750 << 8, 499 << 8);
    GameCanvas.updateCamera();
    GameTest.frames(150);
    assertEquals("the descent", 7, GameCanvas.level);
    GameCanvas.loadLevel(4);
    GameTest.frames(50);
    GameCanvas.player.setPosition(420 << 8, 499 << 8);
    GameCanvas.updateCamera();
    GameTest.frames(150);
    assertTrue(GameCanvas.ended);
  }
}
