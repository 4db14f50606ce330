package unnamed;

import app.ui.widget.EditHost;

// Sets the contents of the text field (Android specific).
public final class SetTextTask implements Runnable {

  /**
   * The text is stored now and applied later when the task runs.
   */
  public SetTextTask(EditHost field, String text) {
    this.field = field;
    this.text = text;
  }

  @Override
  public final void run() {
    field.setText(text);
  }

  private EditHost field;

  private final String text;

}
