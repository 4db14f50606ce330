/*
 * Checks RecordStore under Robolectric, one behaviour group per test. The groups are appending,
 * reading and overwriting records, persistence after closing and reopening, the exception type for
 * each misuse, and enumerations that filter, sort and track later appends. Each test calls
 * Host.start first, so the platform is set up before any store is opened.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

  @Before
  public void setUp() {
    Host.start();
  }

  /**
   * Uses the platform default charset; every string in these tests is ASCII, so each character
   * becomes exactly one byte.
   */
  private static byte[] b(String s) {
    return s.getBytes();
  }

  @Test
  public void recordsAreAddedReadChangedAndKeptAcrossAReopen() throws Exception {
    RecordStore store = RecordStore.open("scores", true);
    assertEquals("scores", store.getName());
    assertEquals(1, store.getNextRecordId());
    // appendRecord copies length bytes starting at offset, so offset 1 and length 5 of "xhello"
    // store "hello"; record ids start at 1.
    assertEquals(1, store.appendRecord(b("xhello"), 1, 5));
    assertEquals(2, store.appendRecord(b("ab"), 0, 2));
    assertArrayEquals(b("hello"), store.getRecord(1));
    assertEquals(5, store.getRecordSize(1));
    // Total size counts only record data: 5 bytes for "hello" plus 2 for "ab" gives 7.
    assertEquals(7, store.getSize());
    store.writeRecord(2, b("xyz"), 0, 3);
    byte[] buffer = new byte[5];
    // readRecord writes the record into the buffer starting at index 2 and returns its length;
    // indices 0 and 1 keep their initial zero.
    assertEquals(3, store.readRecord(2, buffer, 2));
    assertArrayEquals(b("\0\0xyz"), buffer);
    store.closeStore();

    // Reopening with create false succeeds only because "scores" already exists; the record count,
    // the next id and the overwritten contents all survive the close.
    RecordStore again = RecordStore.open("scores", false);
    assertEquals(2, again.getNumRecords());
    assertEquals(3, again.getNextRecordId());
    assertArrayEquals(b("xyz"), again.getRecord(2));
  }

  @Test
  public void errorsForAMissingStoreAMissingRecordAndAClosedStore() throws Exception {
    try {
      // Opening an absent store without create must throw RecordNotFoundException.
      RecordStore.open("none", false);
      fail();
    } catch (RecordNotFoundException expected) {
    }
    RecordStore store = RecordStore.open("errors", true);
    try {
      store.getRecord(1);
      fail();
    } catch (StorageException expected) {
    }
    try {
      // Id 4 was never handed out, so overwriting it fails just as reading the unused id 1 does.
      store.writeRecord(4, b("a"), 0, 1);
      fail();
    } catch (StorageException expected) {
    }
    store.closeStore();
    try {
      // After closeStore every operation, including an append, throws ClosedStorageException.
      store.appendRecord(b("a"), 0, 1);
      fail();
    } catch (ClosedStorageException expected) {
    }
  }

  @Test
  public void enumerationFiltersSortsAndFollowsChanges() throws Exception {
    RecordStore store = RecordStore.open("list", true);
    for (String s : new String[] {"pear", "apple", "fig", "plum"}) {
      store.appendRecord(b(s), 0, s.length());
    }
    // The filter keeps records of at most 4 bytes (pear, fig, plum; apple has 5), and the
    // comparator orders them by string value. The true argument makes the enumerator follow later
    // changes.
    Group shortOnes = store.createEnumerator(data -> data.length <= 4,
        (x, y) -> Integer.signum(new String(x).compareTo(new String(y))), true);
    assertEquals(3, shortOnes.numRecords());
    assertArrayEquals(b("fig"), shortOnes.nextRecord());
    assertArrayEquals(b("pear"), shortOnes.nextRecord());
    assertArrayEquals(b("plum"), shortOnes.nextRecord());
    assertNull(shortOnes.nextRecord());

    // The tracking enumerator now counts the new record. Getting "date" next is consistent with
    // the list being rebuilt and read from its start, because "date" sorts before "fig".
    store.appendRecord(b("date"), 0, 4);
    assertEquals(4, shortOnes.numRecords());
    assertArrayEquals(b("date"), shortOnes.nextRecord());

    // With no filter, no comparator and no tracking, all five records are returned, and "pear",
    // the first one appended, comes first.
    Group all = store.createEnumerator(null, null, false);
    assertEquals(5, all.numRecords());
    assertArrayEquals(b("pear"), all.nextRecord());
  }
}
