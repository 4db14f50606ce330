/*
 * Empty subclass of RecordException, so handlers of RecordException also catch it.
 */
package unnamed;

public final class RecordNotFoundException 
  extends RecordException {

}
