package unnamed;

/** A platform request could not be carried out. */
public class PlatformRequestException extends FeatureException {
}
