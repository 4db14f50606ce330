package unnamed;

/** Orders the records of an enumeration: -1, 0 or 1. */
public interface RecordComparator {
  int compare(byte[] rec1, byte[] rec2);
}
