/*
 * Builds list, container, drawable, picker and event-queue objects for a screen, handing each view
 * the object in the screen context's host field.
 */
package unnamed;

import platform.android.views.ContainerView;
import platform.android.views.ListControlView;

public class ComponentFactory {
	public final ScreenContext host;

	public ComponentFactory(ScreenContext screen) {
		this.host = screen;
	}

	public ListControl createListControl(ListSpec spec, int column){
	    return new ListControlView(host.host, spec, column);
	}
	
	public Container createContainer(Widget element){
	    return new ContainerView(host.host, element);
	}

	public DrawableSource createDrawableSource(Result event){
		return new DrawableSource(host.host, event);
	}

	/**
	 * The queue's loop gets its own daemon thread, so it will not keep the process alive, and the
	 * returned queue already runs events.
	 */
	public EventQueue startEventQueue(){
		EventQueue eventQueue = new EventQueue();
		Thread eventThread = new Thread(eventQueue, "event-thread");
		eventThread.setDaemon(true);
		eventThread.start();
		return eventQueue;
	}

	public ItemList createItemList(ChoiceList choiceList){
		return new SpinnerPicker(host.host, choiceList);
	}
}
