package unnamed;

import android.view.KeyEvent;

public final class KeyInput extends Layout {

    public KeyInput() {
        // Starts at Integer.MAX_VALUE so the first setSelected is reported as a press.
        selected = 0x7fffffff;
    }

    public static int toKeyCode(final KeyEvent keyevent) {
        // Android keycodes 19–23 are the D-pad up, down, left, right and center keys. They map to
        // -1..-5, and DEL (67) maps to 127.
        switch (keyevent.getKeyCode()) {
            case 22: // '\026'
                return -4;

            case 21: // '\025'
                return -3;

            case 20: // '\024'
                return -2;

            case 19: // '\023'
                return -1;

            case 23: // '\027'
                return -5;

            case 67: // 'C'
                return 127;
        }
        // Other keys return their Unicode character. A key with no character returns its keycode
        // negated.
        final int unicodeChar = keyevent.getUnicodeChar();
        if (unicodeChar == 0) {
            return -keyevent.getKeyCode();
        } else {
            return unicodeChar;
        }
    }

    @Override
    public final int mapKey(final int keyCode) {
        // Accepts only the D-pad codes from toKeyCode. Every other code maps to 0.
        switch (keyCode) {
            case -1:
                return 1;

            case -2:
                return 6;

            case -3:
                return 2;

            case -4:
                return 5;

            case -5:
                return 8;
        }
        return 0;
    }

    public final void setSelected(final int keyCode) {
        // Repeating the selected code counts as a repeat. A different code is a press and becomes
        // the new selection.
        if (selected == keyCode) {
            final Presenter presenter = Platform.currentPresenter();
            if (presenter != null) {
                if (presenter.view != null) {
                    presenter.view.keyRepeated(keyCode);
                }
            }
        } else {
            selected = keyCode;
            final Presenter presenter1 = Platform.currentPresenter();
            if (presenter1 != null) {
                if (presenter1.view != null) {
                    presenter1.view.keyPressed(keyCode);
                }
            }
        }
    }

    /** The key is up: a press of it again is a new press. */
    public final void release(final int keyCode) {
        selected = 0x7fffffff;
        final Presenter presenter = Platform.currentPresenter();
        if (presenter != null && presenter.view != null) {
            presenter.view.keyReleased(keyCode);
        }
    }
    public int selected;
}
