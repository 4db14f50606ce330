package unnamed;

/*
 * Internal class which interacts between the app instance and its display
 */

final class AppHandler extends Presenter {
  
  public AppHandler(App app) {
    super(app);
    app.exiting = false;
  }

  @Override
  public final void start() {
    model.onStart();
  }

  @Override
  public final void setActive(boolean active) {
    // Only deactivating ends the app; activating leaves it as it is.
    if (active) {
      return;
    }
    if (!model.exiting) {
      model.onDestroy();
    }
    if (view != null) {
      view.dispose();
      view = null;
    }
    Platform.registerSession(Platform.getSession());
  }

  @Override
  public final void stop() {
    model.onPause();
  }

}
