/*
 * Exercises the platform services around the game under Robolectric. These are UI tasks that
 * configure EditHost and SeekBarView, reading descriptor attributes strictly and leniently, asset
 * lookup, URL launching, console logging with caller location, and MediaPlayer-backed sound. Each
 * test starts from Host.start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

import app.ui.widget.EditHost;
import app.ui.widget.SeekBarView;

import de.game.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

  private MainActivity activity;

  @Before
  public void setUp() {
    activity = Host.start();
  }

  @Test
  public void textFieldAndSeekBarTasksConfigureTheirWidgets() {
    EditHost field = new EditHost(activity);
    new SetTextTask(field, "hello").run();
    assertEquals("hello", field.getText().toString());
    int[] types = new int[6];
    // Each input mode is applied to a fresh field so that no setting carries over between modes;
    // the types array is indexed by mode.
    for (int mode = 2; mode <= 5; mode++) {
      EditHost f = new EditHost(activity);
      new InputModeTask(f, mode).run();
      types[mode] = f.getInputType();
    }
    assertEquals(InputType.TYPE_CLASS_NUMBER, types[2]);
    assertEquals(InputType.TYPE_CLASS_PHONE, types[3]);
    assertEquals(0, types[4] & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    assertEquals(12290, types[5]);
    // The mode value with bit 0x10000 set gives the field password masking and a monospace
    // typeface.
    new InputModeTask(field, 0x10002).run();
    assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    assertEquals(android.graphics.Typeface.MONOSPACE, field.getTypeface());
    SeekBarView bar = new SeekBarView(activity);
    new SeekBarMaxTask(bar, 42).run();
    assertEquals(42, bar.getMax());
  }

  @Test
  public void descriptorIsReadStrictlyOrLeniently() throws Exception {
    // App.localize returns a descriptor attribute by name and null for an unknown name.
    assertEquals("1.0.0", App.localize("MIDlet-Version"));
    assertNull(App.localize("Missing"));
    AttributeManifest strict = new AttributeManifest();
    // The strict reader accepts a stream that starts with Manifest-Version and trims the trailing
    // space from "x ".
    strict.read(new ByteArrayInputStream("Manifest-Version: 1.0\nA: x \n".getBytes()));
    assertEquals("x", strict.getAttribute("A"));
    AttributeManifest lenient = new AttributeManifest();
    // The lenient reader accepts no space after the colon and a space before it. Lines without a
    // colon, with an empty name or with a space inside the name do not stop it reading.
    lenient.read(new ByteArrayInputStream("A:1\nB : two\nno colon\n:x\nbad name: y\n".getBytes()));
    assertEquals("1", lenient.getAttribute("A"));
    assertEquals("two", lenient.getAttribute("B"));
    assertNull(lenient.getAttribute("bad name!"));
  }

  @Test
  public void assetsOpenFromTheRootOrThePackageFolder() throws Exception {
    // A leading slash resolves from the asset root, and the first byte is 'R' from the RIFF header
    // of a WAV file. Without the slash the path is taken relative to App's package folder, where
    // no such file exists, so null is returned.
    InputStream root = Platform.openStream(App.class, "/sounds/0.wav");
    assertEquals('R', root.read());
    assertNull(Platform.openStream(App.class, "sounds/0.wav"));
  }

  @Test
  public void urlsOpenWhenAnActivityHandlesThem() throws Exception {
    // checkActivities(true) makes startActivity fail when nothing resolves the intent, and
    // platformRequest reports that as a LaunchException.
    shadowOf(activity.getApplication()).checkActivities(true);
    try {
      App.platformRequest("https://localhost/help");
      fail();
    } catch (LaunchException expected) {
    }
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/help"));
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "browser";
    info.activityInfo.name = "Browser";
    // Once a resolver is registered for the VIEW intent, the request returns true and the started
    // intent carries the same URI.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, info);
    assertTrue(App.platformRequest("https://localhost/help"));
    assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
  }

  @Test
  public void logRecordsGoToTheirStreamWithLocationAndCause() {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    ByteArrayOutputStream e = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(o, true));
      System.setErr(new PrintStream(e, true));
      StackTraceElement where = new StackTraceElement("a.B", "run", "B.java", 7);
      // The level-4 record goes to stderr as its message, a tab-indented location line and the
      // cause; the level-1 record with no location or cause goes to stdout as its message alone.
      new ConsoleLogSink().log(new LogRecord(4, "bad", where, new IllegalStateException("why")));
      new ConsoleLogSink().log(new LogRecord(1, "fine", null, null));
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    assertTrue(e.toString().startsWith("bad\n\t  a.B.run(B.java:7)\njava.lang.IllegalStateException: why"));
    assertEquals("fine\n", o.toString());
    // Given the class name of Caller, getCallerLocation reports the frame that called
    // Caller.where, which is this test method.
    assertTrue(Caller.where().contains("ServicesTest.logRecordsGoToTheirStreamWithLocationAndCause"));
    assertTrue(CallerTrace.getThreadStackTrace(Thread.currentThread()).startsWith("\n\tat "));
  }

  /**
   * Exists only so that its class name can mark the frame that the caller lookup skips past.
   */
  private static final class Caller {
    static String where() {
      return CallerTrace.getCallerLocation(Caller.class.getName());
    }
  }

  @Test
  public void soundPlaysFromAnAsset() throws Exception {
    // Every media source is given a 200 ms duration and no preparation delay, so the shadow player
    // can start at once.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    MediaPlayerWrapper sound =
        PlayerFactory.createPlayer(Platform.openStream(App.class, "/sounds/0.wav"), "audio/x-wav");
    // A loop count of -1 turns on looping in the wrapped player.
    sound.setLooping(-1);
    sound.start();
    assertTrue(sound.player.isPlaying());
    assertTrue(sound.player.isLooping());
    sound.release();
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound.player).getState());
    // After release, no temporary file whose name matches t, digits, t remains in the files
    // directory.
    assertEquals(0, activity.getFilesDir().list((dir, name) -> name.matches("t\\d+t")).length);
  }
}
