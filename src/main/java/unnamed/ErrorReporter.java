package unnamed;

/** Logs an error at level 4, which goes to standard error. */
public final class ErrorReporter {

  public static void report(Throwable t) {
    new ConsoleLogSink().log(new LogRecord(4, String.valueOf(t), null, t));
  }
}
