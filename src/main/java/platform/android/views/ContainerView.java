/*
 * Shows the app's current display on Android. A view paints the presenter's display into a back
 * buffer the size of the shared surface, then stretches that buffer over the whole view. Touches
 * are scaled back into buffer coordinates and passed to the same display, and a change of the
 * surface's bounds only asks for a redraw.
 */
package platform.android.views;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import de.game.MainActivity;

import unnamed.BaseScreen;
import unnamed.BitmapPainter;
import unnamed.Display;
import unnamed.Globals;
import unnamed.Platform;
import unnamed.Presenter;
import unnamed.Surface;
import unnamed.SurfaceListener;
import unnamed.Widget;

/**
 * The Android peer of a widget: a view that paints the shown element into the 640x360 surface's
 * back buffer, scales that onto the screen, and turns touches into pointer events.
 */
public final class ContainerView extends BaseScreen implements SurfaceListener {

  private final Bitmap buffer;

  public ContainerView(MainActivity activity, Widget widget) {
    super(activity, widget, false);
    Surface surface = Globals.shared.getSurface();
    // ARGB_8888 at the surface's size. onDraw paints into this buffer and onTouchEvent scales by
    // its width and height, so both work on the surface's pixel grid whatever the view's size.
    buffer = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
    content = new ScreenView(activity);
    content.setFocusable(true);
    // Registering here lets changes to the surface's bounds reach onBoundsChanged, which
    // invalidates the view.
    surface.addListener(this);
    activity.view = content;
  }

  /** The back buffer, as last painted. */
  public Bitmap getBuffer() {
    return buffer;
  }

  /**
   * postInvalidate may be called from a thread other than the UI thread; onDraw then repaints the
   * buffer.
   */
  @Override
  public void onBoundsChanged(Rect r) {
    content.postInvalidate();
  }

  /**
   * Looked up anew on every draw and touch; null when no presenter exists yet.
   */
  private static Display display() {
    Presenter p = Platform.currentPresenter();
    return p == null ? null : p.view;
  }

  private final class ScreenView extends View {

    ScreenView(MainActivity activity) {
      super(activity);
    }

    @Override
    protected void onDraw(android.graphics.Canvas c) {
      Display d = display();
      if (d != null) {
        // Painting holds the buffer's lock, so code that reads the buffer under the same lock gets
        // a whole frame.
        synchronized (buffer) {
          d.paint(new BitmapPainter(buffer));
        }
      }
      // A null source rect takes the whole buffer, stretched to the view: in a 1280x720 view each
      // buffer pixel covers two by two screen pixels.
      c.drawBitmap(buffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      Display d = display();
      // Returning false leaves the event unconsumed; a zero width or height would divide by zero
      // below.
      if (d == null || getWidth() == 0 || getHeight() == 0) {
        return false;
      }
      // Example: with a 640x360 buffer in a 1280x720 view, a touch at (640, 360) becomes (320,
      // 180).
      int x = (int) (e.getX() * buffer.getWidth() / getWidth());
      int y = (int) (e.getY() * buffer.getHeight() / getHeight());
      switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          d.pointerPressed(x, y);
          break;
        case MotionEvent.ACTION_MOVE:
          d.pointerDragged(x, y);
          break;
        case MotionEvent.ACTION_UP:
          d.pointerReleased(x, y);
          break;
        // Other actions, such as cancel, are consumed but not passed on.
        default:
          break;
      }
      return true;
    }
  }
}
