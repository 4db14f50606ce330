package unnamed;

/**
 * Calls pointerDragged on whatever element is current at run time.
 */
final class PointerDragRunnable implements Runnable {
    private InputHandler handler;
    private final int x;
    private final int y;

    PointerDragRunnable(InputHandler input, final int x, final int y) {
        this.x= x;
        this.y= y;
        handler = input;
    }

    @Override
    public final void run() {
        this.handler.target.current.pointerDragged(x,y);
    }
}
