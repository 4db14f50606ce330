package unnamed;

/**
 * The gliding field, in units of 1/256 px (750 px wide, 27000 px high, centred at x 375), and the
 * small font size. Values come from static methods, so they are not compile-time constants and
 * are not inlined into other classes.
 */
interface FieldConstants {

    static int initSmallFontSize() {
        return 8;
    }

    static int initFieldWidth() {
        return 192000;
    }

    static int initFieldCenterX() {
        return 96000;
    }

    static int initFieldHeight() {
        // Equals 72 times FIELD_CENTER_X: 96000 * 72 = 6912000.
        return 6912000;
    }
    int SMALL_FONT_SIZE = initSmallFontSize();
    int FIELD_WIDTH = initFieldWidth();
    int FIELD_CENTER_X = initFieldCenterX();
    int FIELD_HEIGHT = initFieldHeight();
}
