package unnamed;

/** The records a store's enumerator found, read in order. */
public interface Group {

  int numRecords();

  /** The next record's data, or null past the last. */
  byte[] nextRecord();
}
