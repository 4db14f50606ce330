package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * Players are created by Platform.newResource from a stream and a type string.
 */
public final class PlayerFactory {

  static {
    new Vector();
  }

  public static MediaPlayerWrapper createPlayer(InputStream aInputStream, String aType) {
    MediaPlayerWrapper result = Platform.newResource(aInputStream, aType);
    return result;
  }
  
}
