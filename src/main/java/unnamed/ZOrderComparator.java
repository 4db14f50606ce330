/*
 * Orders drawable sources by the zIndex of their results, lowest first, so BaseScreen's list runs
 * from low to high; equal values compare as 0.
 */
package unnamed;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {

    @Override
    public final int compare(final Object a, final Object b) {
        final DrawableSource first = (DrawableSource) a;
        final DrawableSource second = (DrawableSource) b;
        return first.getResult().zIndex == second.getResult().zIndex ? 0 : first.getResult().zIndex >= second.getResult().zIndex ? 1 : -1;
    }
}
