/*
 * A RecordException subtype that carries an optional message.
 */
package unnamed;

public final class StorageException2 extends RecordException {

	public StorageException2() {}

	public StorageException2(String message) {super(message);}
}
