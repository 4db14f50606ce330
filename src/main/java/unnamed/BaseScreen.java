/*
 * Holds the shared state of a screen shown in the host activity: the activity, an element whose
 * title is shown, an optional vertical layout with a title text view at its top, a listener list
 * kept sorted by z-index, and one overlay listener. View changes are not made directly:
 * refreshTitle and showLayout post tasks to the activity, which later set the title text or place
 * the content view in a newly inflated frame. The content view is only created here when withTitle
 * is true; otherwise it stays null until set elsewhere, and the layout task reads it.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.game.MainActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class BaseScreen implements Container {

    public BaseScreen(final MainActivity activity, final Element element, final boolean withTitle) {
        listeners = new Vector();
        overlay = null;
        host = activity;
        state = element;
        if (withTitle) {
            content = new LinearLayout(host);
            ((LinearLayout) content).setOrientation(LinearLayout.VERTICAL);
            content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
            titleView = new TextView(host);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
            titleView.setTextAppearance(titleView.getContext(), android.R.style.TextAppearance_DialogWindowTitle);
            ((LinearLayout) content).addView(titleView);
        }
    }

    @Override
    public final Vector getListeners() {
        return listeners;
    }

    public final Listener getOverlay() {
        return overlay;
    }

    @Override
    public final void setOverlay(final Listener listener) {
        overlay = listener;
    }

    @Override
    public final void addListener(final DrawableSource source) {
        // Adding and removing take the same lock, so a sort never runs while the list is being
        // changed; a source already present is not added twice.
        synchronized (this) {
            if (!listeners.contains(source)) {
                listeners.add(source);
            }
            // The list is sorted even when the source was already there, so a changed z-index is
            // picked up on re-adding; the sort is stable, so equal z-indexes keep their adding
            // order.
            Collections.sort(listeners, zOrder);
        }
    }

    @Override
    public final void removeListener(final DrawableSource source) {
        synchronized (this) {
            listeners.remove(source);
        }
    }

    public final void refreshTitle() {
        // The text is not set here; SetTitleTask copies the element's title when the activity runs
        // the posted task.
        host.post(new SetTitleTask(this));
    }

    @Override
    public void showLayout() {
        host.post(new InflateLayoutTask(this));
    }

    @Override
    public void onClose() {
    }
    protected MainActivity host;
    protected Element state;
    protected View content;
    protected TextView titleView;
    private Vector listeners;
    private Listener overlay;
    /**
     * One stateless comparator shared by every screen.
     */
    private static Comparator zOrder = new ZOrderComparator();

}
