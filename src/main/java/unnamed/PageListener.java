package unnamed;

/**
 * Adds no methods and only marks a RecordListener as a page listener.
 */
public interface PageListener extends RecordListener {}
