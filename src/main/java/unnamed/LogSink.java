/*
 * Callback that receives each LogRecord; ConsoleLogSink is one implementation.
 */
package unnamed;

public interface LogSink { void log(LogRecord record); }
