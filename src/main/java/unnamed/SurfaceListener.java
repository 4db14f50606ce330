package unnamed;

import android.graphics.Rect;

/** Told which part of the surface changed. */
public interface SurfaceListener {
  void onBoundsChanged(Rect r);
}
