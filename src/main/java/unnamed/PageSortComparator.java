/*
 * Lets Collections.sort order PageEntry objects by passing their data to the owning PageList's
 * current sorter and reducing its answer to -1, 0 or 1.
 */
package unnamed;

import java.util.Comparator;

final class PageSortComparator implements Comparator {

	private PageList owner;

	PageSortComparator(PageList owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object a, Object b) {
		// Values from owner.sorter.compare() other than -1, 0 or 1 give -1.
		int sortType = owner.sorter.compare(((PageEntry) a).data, ((PageEntry) b).data);
		int result = -1;
		switch (sortType)
		{
		case -1: result = -1; break;
		case 0: result = 0; break;
		case 1: result = 1; break;
		}
		return result;
	}
}
