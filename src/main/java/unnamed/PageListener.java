package unnamed;

/**
 * Adds no methods and only marks a Lifecycle as a page listener.
 */
public interface PageListener extends Lifecycle {}
