package unnamed;

import android.media.MediaPlayer;

import de.app.AppHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MediaPlayerWrapper {
  
  public MediaPlayer player;

  /**
   * The stream is copied to a temporary file in the app's files directory, because the player is
   * given a FileDescriptor. Any failure is only printed, and the player is left unprepared. The
   * streams are closed and the file is deleted either way: the player keeps its own descriptor.
   */
  public MediaPlayerWrapper(InputStream inp, String type) {
    player = new MediaPlayer();
    File f = null;
    try {
      f = File.createTempFile("t"+ System.currentTimeMillis(), "t", AppHolder.context.getFilesDir());
      try (FileOutputStream fOut = new FileOutputStream(f)) {
        byte buf[] = new byte[512];
        int len;
        while((len = inp.read(buf)) > 0) {
          fOut.write(buf, 0, len);
        }
        fOut.flush();
      }
      try (FileInputStream fin = new FileInputStream(f)) {
        FileDescriptor fd = fin.getFD();
        player.setDataSource(fd);
        // prepare runs before the input stream is closed.
        player.prepare();
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    finally {
      if (f != null) {
        f.delete();
      }
    }
  }

  public void start() {
    try { player.start(); } catch(Exception e){ e.printStackTrace(); }
  }

  public void pause() {
    try { player.pause(); } catch(Exception e){ e.printStackTrace(); }
  }

  public void setLooping(int loop) {
    // Only -1 means loop forever; any other count plays once.
    player.setLooping(loop == -1);
  }

  public void release() {
    // stop and release are in separate try blocks, so release still runs if stop throws.
    try { player.stop(); } catch(Exception e){ e.printStackTrace(); }
    try { player.release(); } catch(Exception e){ e.printStackTrace(); }
  }
  
}
