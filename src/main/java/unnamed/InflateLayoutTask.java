/*
 * Run when showLayout posts it: inflates a new frame from the main layout, moves the screen's
 * content into it, makes the frame the activity's content view, then raises the ad view and gives
 * the content focus.
 */
package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;

final class InflateLayoutTask implements Runnable {

    InflateLayoutTask(final BaseScreen baseScreen) {
        screen = baseScreen;
    }

    @Override
    public final void run() {
        final FrameLayout framelayout = (FrameLayout) screen.host.getLayoutInflater().inflate(com.fox.game.earthwormjim.R.layout.main, null);
        // Content shown before is taken out of its old frame first.
        if (screen.content.getParent() != null) {
            ((android.view.ViewGroup) screen.content.getParent()).removeView(screen.content);
        }
        // The content fills the frame.
        framelayout.addView(screen.content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        screen.host.setContentView(framelayout);
        // The content was added after the layout's own children and would be drawn over the ad
        // view, so the ad view is moved to the top.
        screen.host.findViewById(com.fox.game.earthwormjim.R.id.ad).bringToFront();
        screen.content.requestFocus();
    }
    private BaseScreen screen;
}
