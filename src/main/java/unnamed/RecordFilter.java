package unnamed;

/** Picks the records an enumeration keeps. */
public interface RecordFilter {
  boolean matches(byte[] candidate);
}
