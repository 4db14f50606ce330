/*
 * Wraps a plain Runnable as an Event so post can queue it.
 */
package unnamed;

public class RunnableEvent extends Event {

	private Runnable runnable;

	public RunnableEvent(EventQueue queue, Runnable task) {
		super(queue);
		this.runnable = task;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
