package unnamed;

/**
 * The element is captured at construction. run uses it even if target.current changed since.
 */
final class RefreshRunnable implements Runnable {

    private InputHandler input;
    private Element element;

    RefreshRunnable(InputHandler handler){
        this.input = handler;
        this.element = handler.target.current;
    }

    @Override
    public final void run() {
        this.element.processMoves();
    }
}
