/*
 * Carries one log event's level, message, source location and cause to a LogSink. ConsoleLogSink
 * chooses its output stream by level and prints the rest.
 */
package unnamed;

public final class LogRecord {

	private boolean active = false;

	private StackTraceElement location;

	private String message;

	private int level;

	private Throwable cause;

	public int getLevel(){return level;}

	public StackTraceElement getLocation(){return location;}

	public String getMessage(){return message;}

	public Throwable getCause(){return cause;}

	/**
	 * This form leaves level at 0 and the location, message and cause null.
	 */
	public LogRecord() {}

	public LogRecord(int level, String message,
		StackTraceElement location, Throwable cause) {
		this();
		this.level = level;
		this.message = message;
		this.location = location;
		this.cause = cause;
	}
} // LogRecord
