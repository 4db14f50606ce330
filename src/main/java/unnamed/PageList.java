/*
 * Keeps an in-memory snapshot of the RecordStore records that pass an optional filter, sorts them
 * when a sorter is given, and hands their data out one at a time through a cursor. reload rebuilds
 * the snapshot and rewinds the cursor. With autoReload set, PageListListener calls reload on every
 * store change, which also restarts any iteration in progress.
 */
package unnamed;

import java.util.Collections;
import java.util.Vector;

public final class PageList implements Reloadable {

	private RecordStore store;

	private Vector pages;

	private RecordFilter filter;

	private RecordListener listener;

	RecordComparator sorter;

	public PageList(RecordStore store, RecordFilter filter, RecordComparator sorter, boolean autoReload) {
		this.pages = new Vector();
		this.listener = new PageListListener(this);
		this.store = store;
		this.filter = filter;
		this.sorter = sorter;
		reload();
		if (autoReload) {store.addListener(listener);}
	}

	public final void reload() {
		pages.removeAllElements();
		cursor = 0;
		// The scan holds the store's monitor, so code that also locks the store cannot change it
		// partway through.
		synchronized (store) {
			// Record ids are tried from 1 upward.
			int index = 1;
			int count = 0;
			try {
				// count rises only on successful reads, so failed indices do not count toward the
				// limit from store.getNumRecords().
				while (count < store.getNumRecords()) {
					try {
						final byte[] data = store.getRecord(index);
						count++;
						if ((filter == null) || filter.matches(data)) {
							PageEntry entry = new PageEntry(this,index,data);
							pages.add(entry);
						}
					} catch (StorageException e) {
						//error reading this entry; skip to next
					}
					index++;
				}
			} catch (RecordException e) {
				// A RecordException ends the scan but keeps the pages already gathered.
				e.printStackTrace();
			}
		}
		// Sorting runs after the lock is released, and only over the filtered pages.
		if (sorter != null) {Collections.sort(pages, new PageSortComparator(this));}
	} // reload

	private int cursor;

	public final int numRecords() {return pages.size();}

	public final byte[] nextRecord() {
		// Returns null once every entry has been handed out; the cursor advances only when an
		// entry is returned.
		return cursor < pages.size() ? ((PageEntry) pages.get(cursor++)).data : null;
	}
} // PageList
