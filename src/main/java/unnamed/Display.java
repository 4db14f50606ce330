package unnamed;

/**
 * Presenter holds one of these in its public view field.
 */
public interface Display {

	public Container getContainer(Element element);
	public Element getElement();

	public void move(int x, int y);
	public void scale(int x, int y);
	public void keyReleased(int keyCode);
	public void keyPressed(int keyCode);

	public void paint(Canvas anim);

	public void release();
	public void dispatch(Result option0, Element element);
	public void keyRepeated(int keyCode);

	public void rotate(int x, int y);
	public void confirm();

	public void dispose();
	public Target getTarget();
}
