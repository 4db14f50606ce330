package unnamed;

/*
 * This class is a general error indicator for persistent storage errors.
 */
public final class StorageException 
  extends RecordException {

}
