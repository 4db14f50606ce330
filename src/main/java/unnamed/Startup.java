package unnamed;

final class Startup implements FieldConstants {

    /**
     * SMALL_FONT_SIZE (8) is passed as the third font argument. The clip covers 640 by 360 from the
     * origin.
     */
    static void configure() {
        Font.getFont(0, 1, SMALL_FONT_SIZE);
        GameCanvas.setClip(0, 0, 640, 360);
    }
}
