package unnamed;

import java.io.File;

/** The record store connection on a folder of the app's files. */
public final class FileConnection implements Connection {

  private final File folder;

  public FileConnection(File folder) {
    this.folder = folder;
  }

  @Override
  public RecordStore open(String name, boolean createIfNecessary) throws RecordException {
    return FileRecordStore.open(folder, name, createIfNecessary);
  }

  @Override
  public void writeMessage(int option, String message) {
    new ConsoleLogSink().log(new LogRecord(option, message, null, null));
  }

  /** Stores read and write their own file on every call, so a page needs no separate step. */
  @Override
  public void readPage(RecordStore store, int index) {
  }

  @Override
  public void writePage(RecordStore page, int index) {
  }
}
