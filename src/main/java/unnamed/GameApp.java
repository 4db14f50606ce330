package unnamed;

/** The game's app: the app descriptor names it; it makes the game canvas and shows it. */
public final class GameApp extends App {

  private GameCanvas game;

  @Override
  protected void onStart() {
    if (game == null) {
      Startup.configure();
      game = new GameCanvas();
      Platform.currentPresenter().view.getTarget().show(game);
    }
    game.resume();
  }

  @Override
  protected void onPause() {
    if (game != null) {
      game.pause();
    }
  }

  @Override
  protected void onDestroy() {
    onPause();
  }
}
