package unnamed;

/** Receives the commands of an element. */
public interface Listener {
  void onChange(Result result, Element element);
}
