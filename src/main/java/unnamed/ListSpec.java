package unnamed;

/** What a list control is built from. */
public interface ListSpec {
}
