package unnamed;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import de.game.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as the host would: starts MainActivity, sends the keys given, lets the frames run
 * and writes a PNG of the screen. Arguments: keys such as "right:30 fire jump" (a name, and how
 * many 40 ms frames it is held, 1 if not given; "wait:N" holds nothing), then the PNG's path.
 * Key names: up, down, left, right, fire, aim, jump (up), wait.
 */
public final class Launcher {

  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    if (args.length > 0) {
      System.setProperty("launcher.keys",
          String.join(" ", java.util.Arrays.copyOf(args, args.length - 1)));
      System.setProperty("launcher.png", args[args.length - 1]);
    }
    Result result = JUnitCore.runClasses(Session.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The key code a name stands for. */
  static int code(String name) {
    switch (name) {
      case "up": case "jump": return KeyEvent.KEYCODE_DPAD_UP;
      case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
      case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
      case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
      case "fire": return KeyEvent.KEYCODE_DPAD_CENTER;
      case "aim": return KeyEvent.KEYCODE_Z;
      default: return 0;
    }
  }

  /** The session under Robolectric. */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static final class Session {
    @Test
    public void run() throws Exception {
      MainActivity activity = Host.startApp();
      String png = System.getProperty("launcher.png", "screen.png");
      for (String key : System.getProperty("launcher.keys", "").split(" ")) {
        String[] part = key.split(":");
        int frames = part.length > 1 ? Integer.parseInt(part[1]) : 1;
        int code = part[0].isEmpty() ? 0 : code(part[0]);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        if (code != 0) {
          activity.onKeyDown(code, event);
        }
        Thread.sleep(40L * frames);
        if (code != 0) {
          activity.onKeyUp(code, event);
        }
      }
      Thread.sleep(200);
      Host.idleUi();
      Bitmap shot = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
      Platform.currentPresenter().view.paint(new BitmapPainter(shot));
      try (FileOutputStream out = new FileOutputStream(png)) {
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      PlayerActor player = GameCanvas.player;
      System.out.println((player == null ? "no game yet" : "player at " + (player.x >> 8) + ","
          + (player.y >> 8) + " state " + player.state) + "; wrote " + png);
    }
  }
}
