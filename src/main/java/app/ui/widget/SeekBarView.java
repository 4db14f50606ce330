package app.ui.widget;

import android.content.Context;
import android.widget.SeekBar;

/** The seek bar that SeekBarMaxTask configures. */
public class SeekBarView extends SeekBar {
  public SeekBarView(Context context) {
    super(context);
  }
}
