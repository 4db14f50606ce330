/*
 * Holds the current Presenter for Platform; getModel returns that presenter's App, or null.
 */
package unnamed;

public final class Session {

	Presenter presenter;

	public final App getModel() {
		return (presenter == null) ? null : presenter.model;
	}
}
