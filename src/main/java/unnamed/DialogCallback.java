/*
 * On any command, shows Dialog.pending through the dialog's parent, then clears it.
 */
package unnamed;

final class DialogCallback implements Listener {

  @Override
  public final void onChange(Result result, Element element) {
    ((Dialog) element).parent.show(Dialog.pending);
    Dialog.pending = null;
  }
}
