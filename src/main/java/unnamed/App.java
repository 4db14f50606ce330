/*
 * Abstract application base. Constructing an instance installs an AppHandler as the platform
 * presenter and registers the app with Target. Subclasses supply the start, pause and destroy
 * callbacks, and exit marks the app as exiting, resets the platform and ends the process.
 */
package unnamed;

public abstract class App {

  public App() {
    Platform.setPresenter(new AppHandler(this));
    Target.register(this);
  }

  public static String localize(String key) {
    return Platform.getText(key);
  }

  public static boolean platformRequest(String url) throws FeatureException {
    return Platform.platformRequest(url);
  }

  protected abstract void onStart();

  protected abstract void onPause();

  protected abstract void onDestroy();

  public final void exit() {
    // Set before the reset so that a later deactivation through AppHandler sees exiting and skips
    // onDestroy.
    exiting = true;
    Platform.reset();
    System.exit(0);
  }
  
  boolean exiting;

}
