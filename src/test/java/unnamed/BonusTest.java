/*
 * Plays level 6 through a started game: setUp loads it, runs 50 frames and keeps the glider, then
 * each test steers with held keys, sets actor fields to reach a case quickly, and asserts on
 * glider and GameCanvas state.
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

/** Level 6, the bonus stage: the glider climbs the projected field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BonusTest {

  private MainActivity activity;
  private StateActor glider;

  @Before
  public void setUp() throws Exception {
    activity = Host.startGame();
    GameCanvas.loadLevel(6);
    GameTest.frames(50);
    glider = (StateActor) GameCanvas.glider;
  }

  /** Flies until the stage is left or n frames have passed. */
  private static void fly(int n) {
    // Stops as soon as the level changes or the glider is gone, so fly(3000) ends with the stage
    // instead of stepping on through whatever follows.
    for (int i = 0; i < n && GameCanvas.level == 6 && GameCanvas.glider != null; i++) {
      GameTest.frames(1);
    }
  }

  @Test
  public void theGliderIsSteeredCollectsAndABoostOutpacesTheScrollToLeadOn() throws Exception {
    assertTrue(GameCanvas.compactMode);
    assertEquals(14, glider.type);
    GameTest.frames(30);
    // Actor coordinates are 256 times the numbers written here, hence the << 8; a y below 6860800
    // after 30 frames is the 'climbs' case.
    assertTrue("climbs", glider.y < 26800 << 8);
    int x = glider.x;
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_LEFT, 5);
    assertTrue("steered", glider.x < x);
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 5);
    // Sets x to 96000 and the coin count in vars[0] to 49, so one pickup during fly(200) reaches
    // the 50 that the next asserts need.
    glider.x = 375 << 8;
    int lives = PlayerActor.maxStrikes;
    glider.vars[0] = 49;
    int score = GameCanvas.scores[3];
    fly(200);
    assertTrue("coins", glider.vars[0] >= 50 && GameCanvas.scores[3] >= score + 50);
    assertEquals("fifty coins make a life", lives + 1, PlayerActor.maxStrikes);
    assertTrue("boosted ahead of the scroll", GameCanvas.scrollAnchor.y > glider.y);
    fly(3000);
    assertEquals(3, GameCanvas.level);
  }

  @Test
  public void caughtByTheScrollTheStageStartsAgainWithALifeLess() throws Exception {
    // With actors 13, 15 and 16 out of play, the glider must reach state 199 within 3000 frames,
    // and 200 frames later level 6 runs again with maxStrikes one lower.
    GameCanvas.takeOutOfPlay(13);
    GameCanvas.takeOutOfPlay(15);
    GameCanvas.takeOutOfPlay(16);
    int lives = PlayerActor.maxStrikes;
    fly(3000);
    assertEquals(199, glider.state);
    fly(200);
    assertEquals(6, GameCanvas.level);
    assertEquals(lives - 1, PlayerActor.maxStrikes);
  }

  @Test
  public void hazardsHurtTheGliderUnlessItsShieldIsUpAndTheCompanionIsKnockedAway()
      throws Exception {
    Actor companion = GameCanvas.companion;
    assertEquals(21, companion.type);
    companion.setPosition(glider.x, glider.y);
    GameTest.frames(2);
    assertEquals("knocked", 2, companion.state);
    fly(30);
    Actor hazard = GameCanvas.findEntityById(32);
    glider.setPosition(hazard.x, hazard.y + (40 << 8));
    GameCanvas.updateCamera();
    GameCanvas.updateEntities();
    fly(20);
    assertTrue("hit", glider.countdown < 100);
    int energy = glider.countdown;
    // With vars[1] set to 1, two frames of the centre key must leave vars[3] above zero; countdown
    // must then stay unchanged beside hazard 33.
    glider.vars[1] = 1;
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_CENTER, 2);
    assertTrue("shield up", glider.vars[3] > 0);
    Actor other = GameCanvas.findEntityById(33);
    glider.setPosition(other.x, other.y + (40 << 8));
    GameCanvas.updateCamera();
    GameCanvas.updateEntities();
    fly(20);
    assertEquals("shielded", energy, glider.countdown);
  }

  @Test
  public void theSoftKeyLeavesTheStage() throws Exception {
    GameTest.hold(activity, KeyEvent.KEYCODE_POUND, 2);
    fly(5);
    assertTrue(GameCanvas.forceExit);
    assertEquals(3, GameCanvas.level);
  }
}
