/*
 * Static factory that passes the input stream and type string to Platform.newResource and returns
 * the MediaPlayerWrapper it gives back.
 */
package unnamed;

import java.io.InputStream;

public final class PlayerFactory {

  public static MediaPlayerWrapper createPlayer(InputStream aInputStream, String aType) {
    return Platform.newResource(aInputStream, aType);
  }
  
}
