/*
 * A RecordException subtype with no message that Connection.readPage declares it may throw.
 */
package unnamed;

public final class ClosedStorageException extends RecordException {

	public ClosedStorageException() {}
}
