/*
 * Exercises the enemies of level 5 one at a time: setUp starts a game, loads level 5 and runs 50
 * frames, and each test moves the player next to an actor found by id, then uses the helpers to
 * hold the beam key, wait for damage or wait for an actor type to appear. Each helper loops frame
 * by frame with an upper bound, so a behaviour that never happens fails an assert instead of
 * hanging. Some tests call handleEvent directly or set countdown and energy fields to reach a case
 * without playing it out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import de.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Level 5: each enemy and hazard acts, hurts the player, and falls to the player's attacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnemyTest {

  private MainActivity activity;
  private PlayerActor player;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    GameCanvas.loadLevel(5);
    GameTest.frames(50);
    player = GameCanvas.player;
  }

  private void moveTo(int x) {
    // Every move uses y 499; x is in unshifted units, 256 times smaller than actor.x, as
    // moveTo(charger.x >> 8) further down shows.
    GameTest.moveTo(x, 499);
  }

  private void key(int code, boolean down) throws Exception {
    GameTest.key(activity, code, down);
  }

  private static boolean beaten(Actor a) {
    // Accepts state 20, state -2 or flag bit 0x4000000, whichever of these a given enemy ends in.
    return a.state == 20 || a.state == -2 || (a.flags & 0x4000000) != 0;
  }

  /** Holds the beam for up to n frames; true once the enemy is beaten. */
  private boolean beam(Actor a, int n) throws Exception {
    key(KeyEvent.KEYCODE_Z, true);
    for (int i = 0; i < n && !beaten(a); i++) {
      // Resets stamina and energy every frame, so only the enemy's side changes while the beam key
      // is held.
      PlayerActor.stamina = 1500;
      player.energy = 100;
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_Z, false);
    return beaten(a);
  }

  /** Puts the player at x with full energy for up to n frames; true once it lost some. */
  private boolean hurtAt(int x, int n) {
    // Energy starts at 100 so any drop marks a hit; the loop stops on the first frame it drops.
    player.energy = 100;
    moveTo(x);
    for (int i = 0; i < n && player.energy == 100; i++) {
      GameTest.frames(1);
    }
    return player.energy < 100;
  }

  /** Runs up to n frames until an actor of the type is there; true if one came. */
  private static boolean appears(int type, int n) {
    // f runs from 0 to n, giving n + 1 checks and n frames: appears(61, 0) checks the current
    // entities once without stepping.
    for (int f = 0; f <= n; f++) {
      for (int i = 0; i < GameCanvas.entityCount; i++) {
        if (GameCanvas.entities[i].type == type) {
          return true;
        }
      }
      GameTest.frames(1);
    }
    return false;
  }

  @Test
  public void theBruteDropsRocksWhenHitShovesOnContactAndFalls() throws Exception {
    moveTo(560);
    Actor brute = GameCanvas.findEntityById(30);
    key(KeyEvent.KEYCODE_Z, true);
    GameTest.frames(3);
    key(KeyEvent.KEYCODE_Z, false);
    // Three frames of the beam key must leave the brute in state 187; the asserts then wait up to
    // 100 frames for a type 58 actor and 200 for damage at x 560.
    assertEquals(187, brute.state);
    assertTrue("rocks fall", appears(58, 100));
    assertTrue("and hurt", hurtAt(560, 200));
    moveTo(690);
    assertEquals("a shove on contact", 5, player.state);
    moveTo(560);
    int score = GameCanvas.scores[2];
    assertTrue(beam(brute, 600));
    assertEquals(score + 3000, GameCanvas.scores[2]);
  }

  @Test
  public void aLockBrokenWhileTheBruteIsAwakeOpensItsDoor() throws Exception {
    Actor lock = GameCanvas.findEntityById(29);
    moveTo(800);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    assertTrue(beam(lock, 100));
    GameTest.frames(2);
    // Breaking lock 29 must set bit 0x4000000, the flag beaten() also counts, on actor 28 within
    // two frames.
    assertTrue((GameCanvas.findEntityById(28).flags & 0x4000000) != 0);
  }

  @Test
  public void theHomingFlyerClosesInHurtsAndFalls() throws Exception {
    moveTo(1300);
    Actor flyer = GameCanvas.findEntityById(32);
    GameTest.frames(40);
    assertTrue("turns where it aimed", Math.abs(flyer.y - player.y) < 60 << 8);
    assertTrue(hurtAt(1100, 60));
    assertTrue(Math.abs(flyer.x - player.x) < 100 << 8);
    moveTo(1000);
    assertTrue(beam(flyer, 100));
  }

  @Test
  public void theRunnerChargesAndOnlyAStrongHitBeatsIt() throws Exception {
    Actor runner = GameCanvas.findEntityById(33);
    int x = runner.x;
    assertTrue(hurtAt(1450, 80));
    assertTrue(runner.x != x);
    moveTo(1300);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    // Waits until the runner's x is at most 363520 (1420 shifted) before only 10 frames of beam,
    // after which its countdown must read 300.
    for (int i = 0; i < 100 && runner.x > 1420 << 8; i++) {
      GameTest.frames(1);
    }
    beam(runner, 10);
    assertEquals("refilled", 300, ((StateActor) runner).countdown);
    moveTo(1340);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    for (int i = 0; i < 300 && Math.abs(runner.x - player.x) > 100 << 8; i++) {
      GameTest.frames(1);
    }
    // a special shot's hit; its placeholder frame on a level shot is too small to reach the runner
    runner.handleEvent(player, 0, player.x, player.y, 300);
    assertTrue(beaten(runner));
  }

  @Test
  public void theTrapSnapsShutOnThePlayerAndCanBeShotWhileItSnaps() throws Exception {
    Actor trap = GameCanvas.findEntityById(34);
    moveTo(2000);
    GameTest.frames(20);
    assertEquals(4, trap.state);
    assertTrue("caught", player.isDying());
    // After the trap catches the player, actors 33 and 36 are removed and energy restored before
    // the second half shoots the trap.
    GameCanvas.takeOutOfPlay(33);
    GameCanvas.takeOutOfPlay(36);
    player.energy = 100;
    moveTo(1870);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    assertTrue("shot as it snaps by itself", beam(trap, 200));
  }

  @Test
  public void theSprayerSpraysDropsThatHurtAndFalls() throws Exception {
    assertTrue(hurtAt(2310, 150));
    assertTrue(appears(61, 0));
    moveTo(2200);
    assertTrue(beam(GameCanvas.findEntityById(35), 100));
  }

  @Test
  public void theChargerDropsOnThePlayerRisesWhenHitAndFalls() throws Exception {
    Actor charger = GameCanvas.findEntityById(36);
    // Seeding GameCanvas.random with 1 makes each run of this test draw the same random sequence,
    // so the wait for state 3 repeats.
    GameCanvas.random.setSeed(1);
    moveTo(2500);
    for (int i = 0; i < 200 && charger.state != 3; i++) {
      GameTest.frames(1);
    }
    player.energy = 100;
    moveTo(charger.x >> 8);
    for (int i = 0; i < 30 && player.energy == 100; i++) {
      GameTest.frames(1);
    }
    assertTrue("caught", player.energy < 100);
    // handleEvent with the player as source and 30 as last argument must put the charger in state
    // 5; the boss test passes 300.
    charger.handleEvent(player, 0, 0, 0, 30);
    assertEquals(5, charger.state);
    int y = charger.y;
    GameTest.frames(20);
    assertTrue("it rises", charger.y < y);
    boolean minion = false;
    for (int i = 0; i < GameCanvas.entityCount; i++) {
      minion |= GameCanvas.entities[i].type == 24 && GameCanvas.entities[i].target == charger;
    }
    assertTrue("with minions", minion);
    for (int i = 0; i < 100 && charger.state == 5; i++) {
      GameTest.frames(1);
    }
    ((StateActor) charger).countdown = 30;
    player.energy = 100;
    moveTo(2400);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    assertTrue(beam(charger, 100));
  }

  private static int shots(Actor emitter) {
    int n = 0;
    for (int i = 0; i < GameCanvas.entityCount; i++) {
      Actor a = GameCanvas.entities[i];
      // Counts type 24 actors without params whose x is within 102400 of the emitter's, that is
      // 400 in moveTo units.
      n += a.type == 24 && a.params == null && Math.abs(a.x - emitter.x) < 400 << 8 ? 1 : 0;
    }
    return n;
  }

  @Test
  public void emittersFireEachByItsMode() throws Exception {
    Actor jet = GameCanvas.findEntityById(40);
    assertTrue("a jet burns", hurtAt(2800, 100));
    assertTrue(jet.state == 214 || jet.state == 215);
    Actor stream = GameCanvas.findEntityById(41);
    moveTo(2760);
    GameTest.frames(40);
    assertTrue("a stream", shots(stream) > 0);
    Actor geyser = GameCanvas.findEntityById(42);
    assertEquals(216, geyser.state);
    moveTo(3100);
    GameTest.frames(30);
    assertEquals("wakes under the player", 217, geyser.state);
    assertTrue(shots(geyser) > 0);
    Actor walker = GameCanvas.findEntityById(43);
    int x = walker.x;
    moveTo(3300);
    GameTest.frames(60);
    assertTrue("walks", walker.state >= 219 && walker.x != x);
    Actor spray = GameCanvas.findEntityById(44);
    moveTo(3450);
    GameTest.frames(60);
    assertTrue("sprays", shots(spray) > 0);
  }

  @Test
  public void aLeverDropsTheCrusherOnThePlayer() throws Exception {
    Actor lever = GameCanvas.findEntityById(45);
    Actor block = GameCanvas.findEntityById(46);
    moveTo(3570);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 3);
    assertEquals(239, lever.state);
    assertEquals(241, block.state);
    int y = block.y;
    GameTest.frames(10);
    assertTrue("rises", block.y < y);
    player.energy = 100;
    moveTo(3700);
    for (int i = 0; i < 150 && player.energy == 100; i++) {
      GameTest.frames(1);
    }
    assertEquals(242, block.state);
    assertTrue("crushed", player.energy < 100);
  }

  @Test
  public void bombsRainOnThePlayerInTheZone() throws Exception {
    Actor rain = GameCanvas.findEntityById(47);
    moveTo(3900);
    assertTrue(appears(63, 10));
    assertTrue(appears(64, 100));
    player.energy = 100;
    key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
    for (int i = 0; i < 100 && player.energy == 100; i++) {
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertTrue("the player who leaves the gap is hit", player.energy < 100);
    assertTrue(rain.state == 245 || rain.state == 246);
  }

  @Test
  public void theBossFightsInPhasesWithItsOrbiterAndItsDefeatEndsTheStage() throws Exception {
    moveTo(4700);
    GameTest.frames(5);
    // cameraX is compared in unshifted units: 4400 here, and 5200 - 640 = 4560 in the arena test
    // below.
    assertEquals("the arena locks the view", 4400, GameCanvas.cameraX);
    Actor boss = GameCanvas.findEntityById(50);
    Actor orbiter = GameCanvas.findEntityById(51);
    assertTrue("seekers", appears(65, 100));
    int angle = orbiter.vars[0];
    GameTest.frames(1);
    assertTrue("orbits", orbiter.vars[0] != angle);
    boss.handleEvent(player, 0, 0, 0, 300);
    GameTest.frames(1);
    assertEquals("a phase starts", 284, orbiter.state);
    boss.handleEvent(player, 0, 0, 0, 300);
    // A second hit of 300 right after the first must leave countdown at 1700, the 'shielded' case.
    assertEquals("shielded", 1700, ((StateActor) boss).countdown);
    for (int i = 0; i < 200 && boss.state != 167; i++) {
      GameTest.frames(1);
    }
    assertEquals("the orbiter lines up and sets off the attack", 167, boss.state);
    // Energy is refilled each frame of the wait for the orbiter's state 0.
    for (int i = 0; i < 300 && orbiter.state != 0; i++) {
      player.energy = 100;
      GameTest.frames(1);
    }
    assertEquals("released", 0, orbiter.state);
    moveTo(4600);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
    int score = GameCanvas.scores[2];
    key(KeyEvent.KEYCODE_Z, true);
    // Holds the beam for up to 4000 frames, stopping once the boss reaches state -2 or the level
    // changes; scores[2] must then have grown by at least 10000, and level 4 must follow within
    // 300 frames.
    for (int i = 0; i < 4000 && GameCanvas.level == 5 && boss.state != -2; i++) {
      player.energy = 100;
      PlayerActor.stamina = 1500;
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_Z, false);
    assertTrue(GameCanvas.scores[2] >= score + 10000);
    for (int i = 0; i < 300 && GameCanvas.level == 5; i++) {
      GameTest.frames(1);
    }
    assertEquals(4, GameCanvas.level);
  }

  @Test
  public void theArenaKeepsTheViewAndThePlayerIn() throws Exception {
    moveTo(5150);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 30);
    assertEquals(1, GameCanvas.findEntityById(49).state);
    // player.x must stay at or below 1331200 (5200 shifted) after 30 frames of right held, and the
    // camera at 4560.
    assertTrue(player.x <= 5200 << 8);
    assertEquals("the view stays inside the arena", 5200 - 640, GameCanvas.cameraX);
  }
}
