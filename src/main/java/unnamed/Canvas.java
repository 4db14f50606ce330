package unnamed;

/** The graphics that elements paint with; the same drawing calls as Painter. */
public abstract class Canvas extends Painter {
}
