package unnamed;

/**
 * Presenter holds one of these in its public view field.
 */
public interface Display {

	public Container showElement(Element element);
	public Element getElement();

	public void setSize(int width, int height);
	public void setPosition(int x, int y);
	public void setLevel(int level);
	public void setMode(int mode);

	public void paint(Canvas anim);

	public void show();
	public void show(Result option0, Element element);
	public void select(int element);

	public void moveTo(int position, int duration);
	public void refresh();

	public void close();
	public Target getTarget();
}
