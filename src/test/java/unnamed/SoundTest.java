/*
 * Checks SoundPlayer's request queue and per-track players in a running game. Each test starts the
 * game, pauses the canvas and advances frames by hand. Play, pause, resume and stop requests take
 * effect only when processQueue runs. Private static fields are read by reflection to see the
 * sequence and player of each track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class SoundTest {

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // With the canvas paused, only GameTest.frames advances the game, which keeps the frame count
    // of each test fixed.
    activity = Host.startGame();
    GameCanvas.get().pause();
    GameTest.frames(50);
  }

  /**
   * Reads a private static field of SoundPlayer, so null is passed as the instance.
   */
  private static Object field(String name) throws Exception {
    java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(null);
  }

  private static MediaPlayerWrapper track(int i) throws Exception {
    return ((MediaPlayerWrapper[]) field("tracks"))[i];
  }

  private static int sequence(int i) throws Exception {
    return ((int[]) field("track_seq"))[i];
  }

  @Test
  public void aPickupPlaysItsSoundOnTheEffectsTrack() throws Exception {
    // Holding right for 22 frames reaches a pickup: score slot 3 becomes 20, and track 1 plays
    // sequence 6.
    GameTest.hold(activity, KeyEvent.KEYCODE_DPAD_RIGHT, 22);
    assertEquals(20, GameCanvas.scores[3]);
    assertEquals(6, sequence(1));
    assertTrue(track(1).player.isPlaying());
  }

  @Test
  public void aNewerPlayRequestSupersedesTheQueuedOne() throws Exception {
    // Both requests target track 1 before the queue is processed, so only the later sequence 9
    // ends up playing.
    SoundPlayer.playSequence(1, 8);
    SoundPlayer.playSequence(1, 9);
    SoundPlayer.processQueue();
    assertEquals(9, sequence(1));
    assertTrue(track(1).player.isPlaying());
  }

  @Test
  public void tracksPauseResumeAndStop() throws Exception {
    SoundPlayer.playSequence(1, 10);
    SoundPlayer.processQueue();
    MediaPlayerWrapper player = track(1);
    // Each request is applied only by the following processQueue; a stop empties the track's slot,
    // leaving null.
    SoundPlayer.pauseTrack(1);
    SoundPlayer.processQueue();
    assertFalse(player.player.isPlaying());
    SoundPlayer.resumeTrack(1);
    SoundPlayer.processQueue();
    assertTrue(player.player.isPlaying());
    SoundPlayer.stopTrack(1);
    SoundPlayer.processQueue();
    assertEquals(null, track(1));
  }

  @Test
  public void theQueueKeepsOrderAfterItWrapsRound() throws Exception {
    MediaPlayerWrapper first = null;
    for (int round = 0; round < 10; round++) {
      // Ten requests cycle through sequences 6, 7, 8 and 9, each processed before the next, so the
      // queue indices wrap around more than once.
      SoundPlayer.playSequence(1, 6 + round % 4);
      SoundPlayer.processQueue();
      assertEquals(6 + round % 4, sequence(1));
      if (round == 0) {
        first = track(1);
      }
    }
    // The final track is a different wrapper object from the first one, so plays do not keep
    // reusing one player.
    assertNotSame(first, track(1));
  }
}
