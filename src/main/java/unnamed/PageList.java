package unnamed;

import java.util.Collections;
import java.util.Vector;

public final class PageList implements Reloadable {

	private PageStore store;

	private Vector pages;

	private Display2 filter;

	private Lifecycle listener;

	Display2 sorter;

	public PageList(PageStore store, Display2 filter, Display2 sorter, boolean autoReload) {
		this.pages = new Vector();
		this.listener = new PageListListener(this);
		this.store = store;
		this.filter = filter;
		this.sorter = sorter;
		reload();
		if (autoReload) {store.a(listener);}
	}

	/**
	 * Rebuilds the list from scratch. Record indices start at 1, not 0.
	 */
	public final void reload() {
		pages.removeAllElements();
		synchronized (store) {
			int index = 1;
			int count = 0;
			try {
				// count rises only on successful reads, so failed indices do not count toward the
				// limit from store.c().
				while (count < store.c()) {
					try {
						final byte[] data = store.b(index);
						count++;
						if ((filter == null) || filter.b()) {
							PageEntry entry = new PageEntry(this,index,data);
							pages.add(entry);
						}
					} catch (StorageException exception2) {
						//error reading this entry; skip to next
					}
					index++;
				}
			} catch (RecordException exception1) {
				exception1.printStackTrace();
			}
		}
		// Sorting runs after the store lock is released.
		if (sorter != null) {Collections.sort(pages, new PageSortComparator(this));}
	} // reload
} // PageList
