/*
 * Declares a LinearLayout subclass whose constructor passes a null context.
 */
package unnamed;

import android.widget.LinearLayout;

final class PlaceholderLayout extends LinearLayout {

    protected PlaceholderLayout() {
        super(null);
    }

}
