package unnamed;

/** Tells the list on the UI thread that its rows changed. */
final class AdapterObserver implements Runnable {

  private final PickerAdapter adapter;

  AdapterObserver(PickerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
  }
}
