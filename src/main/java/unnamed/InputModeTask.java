/*
 * Runnable that applies an input-mode flag word to an EditHost text field when run. The low 16
 * bits are matched against 4, 2, 5 and 3, and each of these makes the field single-line. Values 2,
 * 5 and 3 also set number, signed decimal or phone input types, while any other value leaves the
 * field as it is. Bit 0x10000 separately adds password masking and a monospace typeface.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;

import app.ui.widget.EditHost;

public final class InputModeTask implements Runnable {

  public InputModeTask(EditHost field, int flags) {
    this.field = field;
    this.flags = flags;
  }

  // configures the text field widget based on the current input mode
  @Override
  public final void run() {
    if ((flags & 0xffff) == 4) {
      field.setSingleLine(true);
    } else if ((flags & 0xffff) == 2) {
      field.setSingleLine(true);
      field.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
    }
    // signed decimal numbers
    else if ((flags & 0xffff) == 5) {
      field.setSingleLine(true);
      field.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED
          | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
    }
    // phone numbers
    else if ((flags & 0xffff) == 3) {
      field.setSingleLine(true);
      field.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    }
    // Tested apart from the low bits, so masking combines with any mode: for example, flags
    // 0x10002 gives a masked numeric field.
    if ((flags & 0x10000) != 0) {
      field.setTransformationMethod(PasswordTransformationMethod.getInstance());
      field.setTypeface(Typeface.MONOSPACE);
    }
  }

  private EditHost field;

  private final int flags;

}
