/*
 * Named record store whose static open returns the store supplied by the platform connection. Each
 * instance method in this class returns a fixed value: -1 for the int queries, null for the object
 * queries, and nothing for the void methods. Any actual record data is handled by whatever
 * RecordStore type the connection's open returns.
 */
package unnamed;

/*
 * This class represents a persistent storage of data, identified by its name.
 */
public class RecordStore {
  
  /**
   * Both the name and the creation flag are passed straight to the connection's open.
   */
  public static RecordStore open(String name, boolean createIfNecessary) throws RecordException {
    return Platform.getConnection().open(name, createIfNecessary);
  }

  public int getRecordSize(int recordId) throws StorageException, ClosedStorageException {
    return -1;
  }

  public int readRecord(int recordId, byte[] buffer, int offset) throws StorageException,
  ClosedStorageException {
    return -1;
  }

  public int appendRecord(byte[] data, int offset, int numBytes) throws RecordException {
    return -1;
  }

  /**
   * Returns null, so on this class callers get no enumerator.
   */
  public Group createEnumerator(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
      throws ClosedStorageException {
    return null;
  }

  public void closeStore() throws ClosedStorageException {
  }

  public void writeRecord(int recordId, byte[] data, int offset, int numBytes)
      throws RecordException {
  }

  public void addListener(RecordListener listener) {
  }

  public String getName() throws ClosedStorageException {
    return null;
  }

  public byte[] getRecord(int recordId) throws StorageException, ClosedStorageException {
    return null;
  }

  public int getSize() throws ClosedStorageException {
    return -1;
  }

  public int getNextRecordId() throws ClosedStorageException {
    return -1;
  }

  public int getNumRecords() throws ClosedStorageException {
    return -1;
  }

}
