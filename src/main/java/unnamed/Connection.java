package unnamed;

public interface Connection {

	/**
	 * Failures to open the file are reported as RecordException.
	 */
	RecordStore openFile(String pathname, boolean readOnly) throws RecordException;

	void writeMessage(int option, String message);

	void readPage(PageStore store, int index) throws StorageException,
		ClosedStorageException;

	void writePage(PageStore page, int index) throws RecordException;
} // Connection
