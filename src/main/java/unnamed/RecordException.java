package unnamed;

/*
 * This class is a general indicator for persistent storage errors.
 */
public class RecordException 
  extends Exception {

  /**
   * This signals a storage error without a message.
   */
  public RecordException() {
  }

  /**
   * Constructor with specific error message
   * 
   * @param except
   *    String message to be displayed
   */
  public RecordException(String except) {
    super(except);
  }

}
