/*
 * Base for presenters that pair an App model with a Display view and define how they start, are
 * toggled and stop.
 */
package unnamed;

public abstract class Presenter {

	public Display view;
	public App model;

	public Presenter(App model) {
		this.model = model;
	}

	public abstract void start() throws ExitException;
	public abstract void setActive(boolean active);
	public abstract void stop();
}
