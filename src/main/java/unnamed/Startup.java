package unnamed;

final class Startup implements AudioConstants {

    /**
     * BIT_DEPTH (8) is passed as the third font argument. The clip covers 640 by 360 from the
     * origin.
     */
    static void configure() {
        Font.getFont(0, 1, BIT_DEPTH);
        GameCanvas.setClip(0, 0, 640, 360);
    }
}
