/*
 * Declares a screen layer whose constructor passes null, null and false to BaseScreen.
 */
package unnamed;

public final class DefaultChoiceList extends BaseScreen implements Layer {

    protected DefaultChoiceList() {
        super(null, null, false);
    }
}
