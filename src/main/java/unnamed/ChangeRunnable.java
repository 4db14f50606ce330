/*
 * Holds a listener, result and element so a change notification can run later on the event queue,
 * passing the stored pair to onChange.
 */
package unnamed;

final class ChangeRunnable implements Runnable {

    private final Listener listener;
    private final Result result;
    private final Element element;

    ChangeRunnable(InputHandler inputHandler, Listener target, Result event, Element element) {
        this.listener = target;
        this.result = event;
        this.element = element;
    }

    @Override
    public final void run() {
        this.listener.onChange(result,element);
    }
}
