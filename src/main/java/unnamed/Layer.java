/*
 * A Container type that adds no members of its own.
 */
package unnamed;

public interface Layer extends Container {
}
