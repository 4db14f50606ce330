/*
 * Starts the presenter registered for the activity's app, if there is one, printing an
 * ExitException's trace instead of passing it on, then posts a redraw when the activity has a
 * view.
 */
package unnamed;

import de.game.MainActivity;

public final class TaskRunnable implements Runnable {

    public TaskRunnable(final MainActivity host) {
        owner = host;
    }

    @Override
    public final void run() {
        final Presenter presenter = Platform.getPresenterOf(MainActivity.getApp(owner));
        if (presenter != null) {
            try {
                presenter.start();
            } catch (final ExitException ex) {
                ex.printStackTrace();
            }
        }
        if (owner.view != null) {
            owner.post(new InvalidateRunnable(this));
        }
    }
    final MainActivity owner;
}
