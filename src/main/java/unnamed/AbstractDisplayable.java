/*
 * Empty abstract subclass of Widget that adds no members or behavior of its own.
 */
package unnamed;

public abstract class AbstractDisplayable extends Widget {

}
