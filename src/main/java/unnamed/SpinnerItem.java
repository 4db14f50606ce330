package unnamed;

/** A row of the Android list: its label and icon. */
final class SpinnerItem {

  Object icon;
  String label;

  SpinnerItem(PickerAdapter adapter) {
  }
}
