package unnamed;

interface Tuning {

    static int initValueZ() {
        return 25;
    }
    /**
     * Copied from Game once, when this interface is initialized.
     */
    int VALUE_X = Game.fullTurn;
    int VALUE_Y = Game.halfTurn;
    int VALUE_Z = initValueZ();
}
