/*
 * Walks the player through level 3, one scripted entity at a time: teleporters, triggers,
 * switches, enemies, camera zones, lifts, conveyors, a ferry, a zipline, a path junction, a
 * vehicle, a chime and marker zones. Each test starts the game, loads level 3, runs 50 frames and
 * then moves the player with GameTest helpers. Positions are written in pixels and compared
 * against actor coordinates shifted right by 8. Entities are found by id, and their state numbers
 * and flag bits are compared with fixed values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
public class WorldTest {

  private MainActivity activity;
  private PlayerActor player;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    GameCanvas.loadLevel(3);
    GameTest.frames(50);
    player = GameCanvas.player;
  }

  private void moveTo(int x) {
    // Without a y, the player is placed at pixel row 499.
    moveTo(x, 499);
  }

  private void moveTo(int x, int y) {
    GameTest.moveTo(x, y);
  }

  private void key(int code, boolean down) throws Exception {
    GameTest.key(activity, code, down);
  }

  /** Runs up to n frames until the actor is in state s; true if it got there. */
  private static boolean until(Actor a, int s, int n) {
    // The loop stops as soon as the state matches; with n of 0 only the current state is checked.
    for (int i = 0; i < n && a.state != s; i++) {
      GameTest.frames(1);
    }
    return a.state == s;
  }

  @Test
  public void aTeleporterMovesThePlayerWithinTheLevel() throws Exception {
    moveTo(300);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_UP, 30);
    // Holding up for 30 frames on the teleporter at x 300 moves the player to pixel x 900 in the
    // same level.
    assertEquals(900, player.x >> 8);
  }

  @Test
  public void aTeleporterLeadsToAnotherLevel() throws Exception {
    moveTo(700);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_UP, 30);
    assertEquals(4, GameCanvas.level);
  }

  @Test
  public void aTouchTriggerOpensTheDoor() throws Exception {
    moveTo(1100);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 60);
    assertTrue("through the door", player.x >> 8 > 1380);
    // The test treats flag bit 0x4000000 on entity 40 as the mark that the door has opened.
    assertTrue((GameCanvas.findEntityById(40).flags & 0x4000000) != 0);
  }

  @Test
  public void aSwitchHitByMeleeDropsItsPlatform() throws Exception {
    moveTo(975);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 4);
    // After 4 frames of melee, switch 43 is in state 268, and platform 44 is either in state 272
    // or already carries bit 0x4000000.
    assertEquals(268, GameCanvas.findEntityById(43).state);
    assertTrue(GameCanvas.findEntityById(44).state == 272
        || (GameCanvas.findEntityById(44).flags & 0x4000000) != 0);
  }

  @Test
  public void enemiesActOnTheirOwnAndFallToAHit() throws Exception {
    moveTo(2650);
    Actor flyer = GameCanvas.findEntityById(50);
    int x = flyer.x;
    // New entities are appended after the old count, so only indices from count upward are checked
    // for a seeker of type 65.
    int count = GameCanvas.entityCount;
    GameTest.frames(40);
    assertTrue("the flyer circles", flyer.x != x);
    boolean seeker = false;
    for (int i = count; i < GameCanvas.entityCount; i++) {
      seeker |= GameCanvas.entities[i].type == 65;
    }
    assertTrue("the nest sends seekers", seeker);
    assertTrue("the ambusher wakes", GameCanvas.findEntityById(52).state >= 175);
    // A direct hit event with value 100 puts the flyer into state 20.
    flyer.handleEvent(player, 0, 0, 0, 100);
    assertEquals(20, flyer.state);
  }

  @Test
  public void aCameraZoneOffsetsAndKeepsTheView() throws Exception {
    moveTo(1800);
    GameTest.frames(20);
    assertSame(GameCanvas.findEntityById(42), GameCanvas.cameraZone);
    // Inside camera zone 42 the camera x is held at 1500; after moving back to 1000 the zone is
    // cleared to null.
    assertEquals(1500, GameCanvas.cameraX);
    moveTo(1000);
    GameTest.frames(20);
    assertEquals(null, GameCanvas.cameraZone);
  }

  @Test
  public void aLiftCarriesThePlayerUpAndBack() throws Exception {
    Actor lift = GameCanvas.findEntityById(60);
    moveTo(3500, 400);
    // The lift goes from state 234 with the player on it (groundId 60) to 235 while rising, with
    // the player above y 380, and back to 233.
    assertTrue(until(lift, 234, 20));
    assertEquals(60, player.groundId);
    assertTrue(until(lift, 235, 60));
    assertTrue("carried up", player.y < 380 << 8);
    assertTrue(until(lift, 233, 60));
  }

  @Test
  public void aConveyorMovesThePlayerStandingOnIt() throws Exception {
    moveTo(3750, 400);
    GameTest.frames(8);
    // Standing on conveyor 61 changes the player's x over 8 frames without any input.
    assertEquals(61, player.groundId);
    int x = player.x;
    GameTest.frames(8);
    assertTrue(player.x != x);
  }

  @Test
  public void aSwitchStartsTheFerryThatCarriesThePlayerAndRamsTheAmbusher() throws Exception {
    Actor ferry = GameCanvas.findEntityById(65);
    Actor ambusher = GameCanvas.findEntityById(66);
    moveTo(4625);
    // The ferry idles in 275; the switch press takes it to 278, and the player boarding takes it
    // to 279 with the player in state 138.
    assertEquals(275, ferry.state);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 2);
    assertTrue("waits for the player", until(ferry, 278, 40));
    moveTo(ferry.x >> 8, 400);
    assertTrue(until(ferry, 279, 20));
    assertEquals(138, player.state);
    // Waits at most 60 frames for the ferry to pass pixel x 4450; the player rides at the ferry's
    // exact x.
    for (int i = 0; i < 60 && ferry.x > 4450 << 8; i++) {
      GameTest.frames(1);
    }
    assertEquals("carried", ferry.x, player.x);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 2);
    assertTrue(until(ambusher, 20, 20));
  }

  @Test
  public void aZiplineCaughtFromTheStepsSlidesThePlayerDown() throws Exception {
    Actor zipline = GameCanvas.findEntityById(67);
    // Walking right from the steps makes the player catch the zipline in state 135. The zipline
    // moves from 157 to 159 at its end, where the player lets go past x 5350.
    moveTo(5040, 340);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
    assertTrue(until(player, 135, 30));
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertEquals(157, zipline.state);
    assertTrue(until(zipline, 159, 80));
    assertTrue("let go at the end", player.x > 5350 << 8 && player.state != 135);
  }

  @Test
  public void triggersOpenDoorsForThePlayerInsideStandingOrWhenAllWatchedAreGone()
      throws Exception {
    // Trigger 70 opens while the player is inside it, and 71 opens when touched while standing.
    // Trigger 72 opens only after 60 frames have passed since watched entity 76 was hit.
    moveTo(5470);
    assertTrue("player inside", (GameCanvas.findEntityById(70).flags & 0x4000000) != 0);
    moveTo(5660, 420);
    GameTest.frames(20);
    assertTrue("touched standing", (GameCanvas.findEntityById(71).flags & 0x4000000) != 0);
    moveTo(5860);
    GameTest.frames(5);
    assertEquals(0, GameCanvas.findEntityById(72).flags & 0x4000000);
    GameCanvas.findEntityById(76).handleEvent(player, 0, 0, 0, 100);
    GameTest.frames(60);
    assertTrue("all gone", (GameCanvas.findEntityById(72).flags & 0x4000000) != 0);
  }

  @Test
  public void aJunctionMovesThePlayerOntoTheOtherPathAndARescanSetsItBack() throws Exception {
    // Walking right moves the player onto path 85 and sets bit 131072 on entity 84. Moving back to
    // 6010 rescans, clearing that bit on 84 and setting it on 85.
    moveTo(6080, 430);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
    for (int i = 0; i < 40 && player.groundId != 85; i++) {
      GameTest.frames(1);
    }
    assertEquals(85, player.groundId);
    GameTest.frames(20);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertTrue("climbs path B", player.y < 440 << 8);
    assertTrue((GameCanvas.findEntityById(84).flags & 131072) != 0);
    moveTo(6010);
    assertEquals(0, GameCanvas.findEntityById(84).flags & 131072);
    assertTrue((GameCanvas.findEntityById(85).flags & 131072) != 0);
  }

  @Test
  public void theVehicleFliesBouncesRefuelsAtItsDockAndLetsThePlayerOff() throws Exception {
    // Boarding puts vehicle 80 in state 142 and the player in 137, and holding center thrusts it
    // up. It bounces when vy turns positive while driveTime falls. Docking in state 143 refuels
    // driveTime to 30000, give or take 1000, before it relaunches.
    Actor vehicle = GameCanvas.findEntityById(80);
    moveTo(6470);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
    assertTrue("boarded", until(vehicle, 142, 20));
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertEquals(137, player.state);
    int timer = Paddle.driveTime;
    key(KeyEvent.KEYCODE_DPAD_CENTER, true);
    GameTest.frames(10);
    assertTrue("thrust", vehicle.vy < 0 && vehicle.y < 470 << 8);
    for (int i = 0; i < 40 && vehicle.vy < 0; i++) {
      GameTest.frames(1);
    }
    assertTrue("bounced off the ceiling", vehicle.vy > 0);
    assertTrue(Paddle.driveTime < timer);
    key(KeyEvent.KEYCODE_DPAD_CENTER, false);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 3);
    key(KeyEvent.KEYCODE_DPAD_CENTER, true);
    for (int i = 0; i < 100 && vehicle.state != 143; i++) {
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_DPAD_CENTER, false);
    assertTrue("docked", until(vehicle, 143, 100));
    assertTrue("relaunched", until(vehicle, 142, 60));
    assertEquals(30000, Paddle.driveTime, 1000);
    key(KeyEvent.KEYCODE_DPAD_CENTER, true);
    // Holding center until the player leaves state 137 makes the vehicle let the player off beyond
    // pixel x 7200.
    for (int i = 0; i < 100 && player.state == 137; i++) {
      GameTest.frames(1);
    }
    key(KeyEvent.KEYCODE_DPAD_CENTER, false);
    key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
    assertTrue("let off", player.state != 137 && player.x > 7200 << 8);
  }

  @Test
  public void aChimeRingsWhenThePlayerComesNear() throws Exception {
    Actor chime = GameCanvas.findEntityById(88);
    moveTo(7150);
    // The chime shows sheet 0 while the player is far away and switches to sheet 1 once the player
    // is near.
    assertEquals(0, chime.anim.sheetIndex);
    moveTo(7320);
    assertEquals(1, chime.anim.sheetIndex);
  }

  @Test
  public void zonesDrawThePlayerBehindGiveAHintAndLiftThePlayer() throws Exception {
    // At 7470 a zone sets PlayerActor.flagged, and at 7400 it is cleared. triggerHit is reset
    // before the hint zone at 7570 sets it. The zone at 7670 lifts the player above pixel row 450
    // within 10 frames.
    moveTo(7470);
    assertTrue("behind the foreground", PlayerActor.flagged);
    moveTo(7400);
    assertTrue(!PlayerActor.flagged);
    GameCanvas.triggerHit = false;
    moveTo(7570);
    assertTrue("a hint", GameCanvas.triggerHit);
    moveTo(7670);
    GameTest.frames(10);
    assertTrue("lifted", player.y < 450 << 8);
  }
}
