package unnamed;

interface Tuning {

    static int initValueZ() {
        return 25;
    }
    /**
     * Copied from GameCanvas once, when this interface is initialized.
     */
    int FULL_TURN = GameCanvas.fullTurn;
    int HALF_TURN = GameCanvas.halfTurn;
    int VALUE_Z = initValueZ();
}
