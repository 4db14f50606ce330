/*
 * Contract for a view that gets pointer and key events, paints onto a Canvas, dispatches Result
 * commands for Elements, and is hidden, reshown and disposed.
 */
package unnamed;

public interface Display {

	public Container getContainer(Element element);
	public Element getElement();

	public void pointerPressed(int x, int y);
	public void pointerReleased(int x, int y);
	public void keyReleased(int keyCode);
	public void keyPressed(int keyCode);

	public void paint(Canvas g);

	public void hideNotify();
	public void dispatch(Result command, Element element);
	public void keyRepeated(int keyCode);

	public void pointerDragged(int x, int y);
	public void showAgain();

	public void dispose();
	public Target getTarget();
}
