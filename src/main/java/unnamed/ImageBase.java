package unnamed;

/**
 * Declares nothing of its own; all behaviour comes from Image or from subclasses.
 */
public abstract class ImageBase extends Image {
}
