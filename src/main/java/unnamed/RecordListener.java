package unnamed;

/**
 * Told of the changes to a record store: a record added, changed or deleted.
 */
public interface RecordListener {
  
  void recordAdded();
  
  void recordChanged();
  
  void recordDeleted();
  
}
