package unnamed;

/**
 * Declares nothing of its own; all behaviour comes from Bitmap2 or from subclasses.
 */
public abstract class ImageBase extends Bitmap2 {
}
