/*
 * Level and visibility flags a displayable reports about its state.
 */
package unnamed;

public interface DisplayableState extends Displayable {

    public abstract int getLevel();

    public abstract boolean isLocked();

    public abstract boolean isHidden();

    public abstract boolean isTransparent();
}
