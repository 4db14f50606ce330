package unnamed;

/** Something that can be shown. */
public interface Displayable {
}
