/*
 * Redraws the activity's view; TaskRunnable posts it after starting a presenter.
 */
package unnamed;

final class InvalidateRunnable implements Runnable {

    InvalidateRunnable(final TaskRunnable task) {
        outer = task;
    }

    @Override
    public final void run() {
        outer.owner.view.invalidate();
    }
    private TaskRunnable outer;
}
