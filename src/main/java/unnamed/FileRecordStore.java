/*
 * Keeps a record store in memory as a map from id to bytes and writes the whole map to one file
 * after every append or write. open reads an existing file or creates an empty one. Later calls
 * check the closed flag, look records up in the map and copy data in or out. Listeners hear of
 * each added or changed record after the file is written, and most methods lock the store
 * instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A record store kept in one file of a folder. Record ids start at 1; every change is written to
 * the file at once, so records outlive the process.
 */
public final class FileRecordStore extends RecordStore {

  private final File file;
  private final String name;
  /**
   * Sorted by id, so save writes records in ascending id order.
   */
  private final TreeMap records = new TreeMap();
  private final Vector listeners = new Vector();
  /**
   * The next id to hand out; it is saved in the file, so ids continue after reopening.
   */
  private int nextId = 1;
  private boolean closed;

  /** Opens the store; a missing one is made when createIfNecessary, else RecordNotFoundException. */
  static FileRecordStore open(File folder, String name, boolean createIfNecessary)
      throws RecordException {
    // Each open returns a new instance that reads the file afresh.
    File file = new File(folder, "rms-" + name + ".dat");
    if (!file.exists() && !createIfNecessary) {
      throw new RecordNotFoundException();
    }
    FileRecordStore store = new FileRecordStore(file, name);
    try {
      if (file.exists()) {
        store.load();
      } else {
        // A new store is written at once as an empty file: next id 1 and no records.
        store.save();
      }
    } catch (IOException e) {
      // I/O failures surface as RecordException carrying the exception's text.
      throw new RecordException(e.toString());
    }
    return store;
  }

  private FileRecordStore(File file, String name) {
    this.file = file;
    this.name = name;
  }

  private void load() throws IOException {
    // File layout, big-endian as DataOutputStream writes it: the next id, the record count, then
    // for each record its id, length and bytes.
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      nextId = in.readInt();
      for (int n = in.readInt(); n > 0; n--) {
        int id = in.readInt();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        records.put(Integer.valueOf(id), data);
      }
    }
  }

  private void save() throws IOException {
    // The whole file is rewritten on every save.
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeInt(nextId);
      out.writeInt(records.size());
      for (Iterator it = records.entrySet().iterator(); it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
        byte[] data = (byte[]) e.getValue();
        out.writeInt(((Integer) e.getKey()).intValue());
        out.writeInt(data.length);
        out.write(data);
      }
    }
  }

  private void checkOpen() throws ClosedStorageException {
    if (closed) {
      throw new ClosedStorageException();
    }
  }

  private byte[] find(int recordId) throws StorageException, ClosedStorageException {
    checkOpen();
    byte[] data = (byte[]) records.get(Integer.valueOf(recordId));
    if (data == null) {
      throw new StorageException();
    }
    return data;
  }

  private void store(int recordId, byte[] data, int offset, int numBytes, boolean added)
      throws RecordException {
    // The slice is copied, so later changes to the caller's array leave the record alone; zero
    // bytes store an empty record.
    byte[] copy = new byte[numBytes];
    if (numBytes > 0) {
      System.arraycopy(data, offset, copy, 0, numBytes);
    }
    records.put(Integer.valueOf(recordId), copy);
    try {
      // The map is updated before the write. When the write fails, memory already holds the new
      // bytes, the exception reaches the caller and no listener is told.
      save();
    } catch (IOException e) {
      throw new RecordException(e.toString());
    }
    for (int i = 0; i < listeners.size(); i++) {
      RecordListener l = (RecordListener) listeners.get(i);
      if (added) {
        l.recordAdded();
      } else {
        l.recordChanged();
      }
    }
  }

  @Override
  public synchronized int getRecordSize(int recordId) throws StorageException,
      ClosedStorageException {
    return find(recordId).length;
  }

  @Override
  public synchronized int readRecord(int recordId, byte[] buffer, int offset)
      throws StorageException, ClosedStorageException {
    byte[] data = find(recordId);
    // Copies the whole record into buffer from offset; a buffer too short for it throws
    // IndexOutOfBoundsException.
    System.arraycopy(data, 0, buffer, offset, data.length);
    return data.length;
  }

  @Override
  public synchronized int appendRecord(byte[] data, int offset, int numBytes)
      throws RecordException {
    checkOpen();
    // Ids count up from the stored counter: a fresh store hands out 1, then 2.
    int id = nextId++;
    store(id, data, offset, numBytes, true);
    return id;
  }

  @Override
  public Group createEnumerator(RecordFilter filter, RecordComparator comparator,
      boolean keepUpdated) throws ClosedStorageException {
    checkOpen();
    return new PageList(this, filter, comparator, keepUpdated);
  }

  @Override
  public synchronized void closeStore() throws ClosedStorageException {
    checkOpen();
    // A second close throws ClosedStorageException, as do the checked calls after closing.
    closed = true;
    listeners.clear();
  }

  @Override
  public synchronized void writeRecord(int recordId, byte[] data, int offset, int numBytes)
      throws RecordException {
    // find checks that the store is open and the id exists before anything is replaced.
    find(recordId);
    store(recordId, data, offset, numBytes, false);
  }

  @Override
  public void addListener(RecordListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public String getName() throws ClosedStorageException {
    checkOpen();
    return name;
  }

  @Override
  public synchronized byte[] getRecord(int recordId) throws StorageException,
      ClosedStorageException {
    // Returns a copy, so changing it leaves the stored record as it is.
    return (byte[]) find(recordId).clone();
  }

  @Override
  public synchronized int getSize() throws ClosedStorageException {
    checkOpen();
    // Sums record bytes only, not the file's id and length fields.
    int size = 0;
    for (Iterator it = records.values().iterator(); it.hasNext();) {
      size += ((byte[]) it.next()).length;
    }
    return size;
  }

  @Override
  public synchronized int getNextRecordId() throws ClosedStorageException {
    checkOpen();
    return nextId;
  }

  @Override
  public synchronized int getNumRecords() throws ClosedStorageException {
    checkOpen();
    return records.size();
  }
}
