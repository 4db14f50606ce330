/*
 * Contract for opening a RecordStore by pathname, reading and writing a store's page at an index,
 * and writing messages tagged with an int option.
 */
package unnamed;

public interface Connection {

	RecordStore open(String pathname, boolean createIfNecessary) throws RecordException;

	void writeMessage(int option, String message);

	void readPage(RecordStore store, int index) throws StorageException,
		ClosedStorageException;

	void writePage(RecordStore page, int index) throws RecordException;
} // Connection
