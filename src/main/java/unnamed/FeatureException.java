package unnamed;

/** A feature or URL could not be launched. */
public class FeatureException extends Exception {
}
