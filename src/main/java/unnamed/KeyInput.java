package unnamed;

import android.view.KeyEvent;

public final class KeyInput extends Layout {

    public KeyInput() {
        // Starts at Integer.MAX_VALUE so the first press is reported as a press.
        pressedKey = Integer.MAX_VALUE;
    }

    public static int toKeyCode(final KeyEvent keyevent) {
        // The D-pad up, down, left, right and center keys map to -1..-5, and DEL maps to 127.
        switch (keyevent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;

            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                return -5;

            case KeyEvent.KEYCODE_DEL:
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

    public final void press(final int keyCode) {
        // Repeating the pressed code counts as a repeat. A different code is a press and becomes
        // the new pressed key.
        if (pressedKey == keyCode) {
            final Presenter presenter = Platform.currentPresenter();
            if (presenter != null) {
                if (presenter.view != null) {
                    presenter.view.keyRepeated(keyCode);
                }
            }
        } else {
            pressedKey = keyCode;
            final Presenter presenter = Platform.currentPresenter();
            if (presenter != null) {
                if (presenter.view != null) {
                    presenter.view.keyPressed(keyCode);
                }
            }
        }
    }

    /** The key is up: a press of it again is a new press. */
    public final void release(final int keyCode) {
        pressedKey = Integer.MAX_VALUE;
        final Presenter presenter = Platform.currentPresenter();
        if (presenter != null && presenter.view != null) {
            presenter.view.keyReleased(keyCode);
        }
    }
    public int pressedKey;
}
