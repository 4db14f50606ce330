package unnamed;

/** A platform request could not be carried out. */
public class threadState extends FeatureException {
}
