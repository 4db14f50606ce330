package app.ui.widget;

import android.content.Context;
import android.widget.EditText;

/** The text field that SetTextTask and InputModeTask configure. */
public class EditHost extends EditText {
  public EditHost(Context context) {
    super(context);
  }
}
