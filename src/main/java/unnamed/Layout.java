/*
 * Subclasses map key codes in mapKey; display starts as null.
 */
package unnamed;

public abstract class Layout {
    protected DisplayableState display = null;

    public abstract int mapKey(int keyCode);
}
