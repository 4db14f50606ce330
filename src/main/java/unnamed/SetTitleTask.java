/*
 * Copies the element's title into the title view; screens built without a title have no view and
 * are left as they are.
 */
package unnamed;

final class SetTitleTask implements Runnable {

    SetTitleTask(final BaseScreen baseScreen) {
        screen = baseScreen;
    }

    @Override
    public final void run() {
        if (screen.titleView != null) {
            screen.titleView.setText(screen.state.title);
        }
    }
    private BaseScreen screen;
}
