package unnamed;

/**
 * The game's app: the app descriptor names it. It makes the game canvas, shows the difficulty
 * list on it, and starts the game on the difficulty chosen; the canvas shows the list again when
 * a game has ended.
 */
public final class GameApp extends App implements Listener {

  private GameCanvas game;
  private ChoiceList difficulty;
  private boolean started;

  @Override
  protected void onStart() {
    if (game == null) {
      Startup.configure();
      game = new GameCanvas();
      Target target = Platform.currentPresenter().view.getTarget();
      target.show(game);
      difficulty = new ChoiceList(GameCanvas.getString(4), 3);
      difficulty.append(GameCanvas.getString(5), null);
      difficulty.append(GameCanvas.getString(6), null);
      difficulty.setCommand(new Result(GameCanvas.getString(7), 1, 0));
      difficulty.setListener(this);
      game.startScreen = difficulty;
      target.show(difficulty);
    }
    if (started) {
      game.resume();
    }
  }

  /** The difficulty list's select command: index 0 normal, 1 hard. */
  @Override
  public void onChange(Result result, Element element) {
    GameCanvas.startGame(1, difficulty.getSelectedIndex() + 1);
    started = true;
    game.parent.show(game);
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
