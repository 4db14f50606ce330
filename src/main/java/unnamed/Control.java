package unnamed;

/** A UI control. */
public interface Control {
}
