package unnamed;

/** Device speed. Stand-in: the host counts as fast, which picks the smoother ending. */
final class Clock {

  static boolean isFastDevice() {
    return true;
  }
}
