package unnamed;

/** One record of a PageList: its id and data. */
final class PageEntry {

  final int recordId;
  final byte[] data;

  PageEntry(PageList owner, int recordId, byte[] data) {
    this.recordId = recordId;
    this.data = data;
  }
}
