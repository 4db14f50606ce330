/*
 * Prints each LogRecord to the console while the static enabled flag is set. Level 4 goes to
 * System.err and every other level to System.out. The message comes first, then the source
 * location if one is present, then the cause's stack trace.
 */
package unnamed;

import java.io.PrintStream;

public final class ConsoleLogSink implements LogSink {

	private static boolean enabled = true;

	@Override
	public final void log(LogRecord record) {
		if (enabled) {
			final PrintStream stream;
			if (record.getLevel() == 4) {
				stream = System.err;
			}
			else {
				stream = System.out;
			}
			StackTraceElement location = record.getLocation();
			String source;
			if (location == null) {
				source = "";
			}
			else {
				// The location is built in a form like "Game.tick(Game.java:42)" and printed on
				// its own tab-indented line after the message.
				source = location.getClassName() + "." +
					location.getMethodName()+"(" +
					location.getFileName() + ":" +
					location.getLineNumber() + ")";
			}
			String sourceString = "";
			if (source.length() > 0) {
				sourceString = "\n\t  " + source;
			}
			String message = record.getMessage();
			stream.println(message + sourceString);
			if (record.getCause() != null) {
				record.getCause().printStackTrace(stream);
			}
		}
	}
} // ConsoleLogSink
