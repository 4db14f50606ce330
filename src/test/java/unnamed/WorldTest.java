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
    player.setPosition(x << 8, 499 << 8);
    GameCanvas.updateCamera();
    GameCanvas.updateEntities();
    GameTest.frames(2);
  }

  @Test
  public void aTeleporterMovesThePlayerWithinTheLevel() throws Exception {
    moveTo(300);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_UP, 30);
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
    assertTrue((GameCanvas.findEntityById(40).flags & 0x4000000) != 0);
  }

  @Test
  public void aSwitchHitByMeleeDropsItsPlatform() throws Exception {
    moveTo(975);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 4);
    assertEquals(268, GameCanvas.findEntityById(43).state);
    assertTrue(GameCanvas.findEntityById(44).state == 272
        || (GameCanvas.findEntityById(44).flags & 0x4000000) != 0);
  }

  @Test
  public void enemiesActOnTheirOwnAndFallToAHit() throws Exception {
    moveTo(2650);
    Actor flyer = GameCanvas.findEntityById(50);
    int x = flyer.x;
    int count = GameCanvas.entityCount;
    GameTest.frames(40);
    assertTrue("the flyer circles", flyer.x != x);
    boolean seeker = false;
    for (int i = count; i < GameCanvas.entityCount; i++) {
      seeker |= GameCanvas.entities[i].type == 65;
    }
    assertTrue("the nest sends seekers", seeker);
    assertTrue("the ambusher wakes", GameCanvas.findEntityById(52).state >= 175);
    flyer.handleEvent(player, 0, 0, 0, 100);
    assertEquals(20, flyer.state);
  }

  @Test
  public void aCameraZoneOffsetsAndKeepsTheView() throws Exception {
    moveTo(1800);
    GameTest.frames(20);
    assertSame(GameCanvas.findEntityById(42), GameCanvas.backBuffer);
    assertEquals(1500, GameCanvas.cameraX);
    moveTo(1000);
    GameTest.frames(20);
    assertEquals(null, GameCanvas.backBuffer);
  }
}
