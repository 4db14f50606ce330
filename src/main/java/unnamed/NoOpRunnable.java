/*
 * Stores a display state, result and item but does nothing when run; the InputHandler argument is
 * not kept.
 */
package unnamed;

final class NoOpRunnable implements Runnable {


    private final DisplayableState display;
    private final Result result;
    private final Item item;

    NoOpRunnable(InputHandler inputHandler, DisplayableState item, Result result, Item item1) {
        this.display = item;
        this.result = result;
        this.item = item1;
    }

    @Override
    public final void run() {
    }
}
