package unnamed;

import app.ui.widget.SeekBarView;

/*
 * Sets the maximum value of a seek bar (Android specific).
 */
public final class SeekBarMaxTask implements Runnable {
  
  /**
   * The view and the maximum are stored now, so the change can run later as a Runnable.
   */
  public SeekBarMaxTask(SeekBarView seekBar, int max) {
    this.view = seekBar;
    this.max = max;
  }
  
  @Override
  public final void run() {
    view.setMax(max);
  }
  
  private SeekBarView view;
  
  private final int max;

}
