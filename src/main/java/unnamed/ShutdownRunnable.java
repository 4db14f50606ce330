/*
 * Captures the target's current element when built and calls its shutdownNotify when the queue
 * runs it.
 */
package unnamed;

final class ShutdownRunnable implements Runnable {

    private InputHandler input;
    private Element element;

    ShutdownRunnable(InputHandler handler){
        this.input = handler;
        this.element = handler.target.current;
    }

    @Override
    public final void run() {
        this.element.shutdownNotify();
    }
}
