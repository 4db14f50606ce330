package unnamed;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {

    @Override
    public final int compare(final Object o, final Object o1) {
        final DrawableSource first = (DrawableSource) o;
        final DrawableSource second = (DrawableSource) o1;
        // Ascending zIndex. Equal values return 0, so a stable sort keeps their relative order.
        return first.getResult().zIndex == second.getResult().zIndex ? 0 : first.getResult().zIndex >= second.getResult().zIndex ? 1 : -1;
    }
}
