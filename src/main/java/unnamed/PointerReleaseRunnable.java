package unnamed;

/**
 * Calls pointerReleased on whatever element is current at run time.
 */
final class PointerReleaseRunnable implements Runnable {
    private InputHandler handler;
    private final int x;
    private final int y;

    PointerReleaseRunnable(InputHandler input, final int x, final int y) {
        this.x= x;
        this.y= y;
        handler = input;
    }

    @Override
    public final void run() {
        this.handler.target.current.pointerReleased(x,y);
    }
}
