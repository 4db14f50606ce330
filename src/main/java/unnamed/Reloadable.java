package unnamed;

/** A record enumeration that can be built again from its store. */
public interface Reloadable extends Group {
  void reload();
}
