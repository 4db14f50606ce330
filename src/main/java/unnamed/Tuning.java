package unnamed;

interface Tuning {

    static int initValueZ() {
        return 25;
    }
    /**
     * Copied from GameCanvas once, when this interface is initialized.
     */
    int VALUE_X = GameCanvas.fullTurn;
    int VALUE_Y = GameCanvas.halfTurn;
    int VALUE_Z = initValueZ();
}
