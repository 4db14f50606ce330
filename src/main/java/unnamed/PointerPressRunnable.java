/*
 * Passes the stored press point to the target's current element as read when run, not when the
 * object was built.
 */
package unnamed;

final class PointerPressRunnable implements Runnable {
    private InputHandler handler;
    private final int x;
    private final int y;

    PointerPressRunnable(InputHandler input, final int x, final int y) {
        this.x= x;
        this.y= y;
        handler = input;
    }

    @Override
    public final void run() {
        this.handler.target.current.pointerPressed(x,y);
    }
}
