/*
 * Takes display callbacks and turns pointer and key input into events on the target's queue, so
 * element code runs on the queue thread, while paint runs on the caller's thread. Pointer events
 * need a current element, and keys are filtered only for AbstractDisplayable elements. getTarget
 * and getElement read root, while every other method works on target.
 */
package unnamed;

final class InputHandler implements Display {

	final Target target;
	private Target root;

	InputHandler(Target target, Target root){
		this.target = target;
		this.root = root;
	}
	
	@Override
	public final Target getTarget(){
		return root;
	}

	@Override
    public final void pointerReleased(final int x, final int y){
	    // With no current element nothing is queued; the runnable reads target.current again when
	    // it runs.
	    if (target.current != null){
	        EventQueue queue = target.queue;
	        queue.enqueue(new ActionEvent(queue, new PointerReleaseRunnable(this, x, y), (short)1, x, y));
	    }
	}

	@Override
    public final void paint(Canvas g){
	    if (target.current != null){
	        try {
	            target.current.paint(g);
	        } catch (Throwable t){
	            t.printStackTrace();
	        }
	        // Clears whatever translation the element's paint left, even after a paint that threw,
	        // so the next paint starts at the origin.
	        g.translate(-g.translateX, -g.translateY);
	    }
	}
	
	@Override
	public final Container getContainer(Element canvas){
	    return canvas.container;
	}
	
	/**
	 * Code 0 is sent for a press and 1 for a release. The key is only dropped when
	 * flagsFor(keyCode) is nonzero and the element's display is hidden.
	 */
	private void sendKey(AbstractDisplayable element, int keyCode, boolean pressed){
		DisplayableState support = Platform.lookupCached(element);
		// A null cached state also lets the key through.
		if (Target.flagsFor(keyCode) == 0 || support == null || !support.isHidden()){
			if (pressed){
				target.queue.enqueue(new TargetAction(target, (short) 0, keyCode));
			}
			else {
				target.queue.enqueue(new TargetAction(target, (short) 1, keyCode));
			}
		}
	}

	@Override
    public final void keyReleased(int keyFlags){
		// With no current element, or one of another kind, the key is queued without filtering.
		if (target.current != null && target.current instanceof AbstractDisplayable){
			sendKey((AbstractDisplayable) target.current, keyFlags, false);
		}
		else {
			target.queue.enqueue(new TargetAction(target, (short) 1, keyFlags));
		}
	}
	
	@Override
    public final void keyPressed(int keyFlags){
		if (target.current != null && target.current instanceof AbstractDisplayable){
			sendKey((AbstractDisplayable) target.current, keyFlags, true);
		}
		else {
			target.queue.enqueue(new TargetAction(target, (short) 0, keyFlags));
		}
	}
	
	@Override
	public final void keyRepeated(int keyFlags){
	    // Repeats skip the hidden check and are queued as code 2 even with no current element.
	    target.queue.enqueue(new TargetAction(target, (short) 2, keyFlags));
		
	}
	

	@Override
    public final Element getElement(){
	    return root.current;
	}

	@Override
    public final void pointerPressed(final int x, final int y){
	    if (target.current != null){
	        EventQueue queue = target.queue;
            queue.enqueue(new ActionEvent(queue, new PointerPressRunnable(this, x, y), (short)0, x, y));
	    }
	}

	@Override
    public final void pointerDragged(final int x, final int y){
        if (target.current != null){
            EventQueue queue = target.queue;
            queue.enqueue(new ActionEvent(queue, new PointerDragRunnable(this, x, y), (short)2, x, y));
        }
    }

	@Override
    public final void hideNotify(){
	    if (target.current != null){
    	    if (target.current instanceof AbstractDisplayable){
    			// The stored press point is reset to -1, -1 before the element is told it is
    			// hidden.
    			target.current.pressX = -1;
    			target.current.pressY = -1;
    		}
    		target.current.hideNotify();
	    }
	}
	
	@Override
    public final void dispose(){
	    if (target.current != null){
    	    // ShutdownRunnable captures target.current now; the queue is then stopped and the
    	    // timer cancelled even when there is no element.
    	    target.queue.enqueue(new ShutdownEvent(target, target.queue, new ShutdownRunnable(this)));
	    }
		target.queue.stop();
		target.timer.cancel();
	}

    @Override
    public final void showAgain() {
        // Uses root's element, not target's.
        Element root = getElement();
        if(root != null) {
            root.showAgain();
        }

    }

    @Override
    public final void dispatch(Result event, Element element) {
        // An ok result whose element has a listener posts a ChangeRunnable, so onChange runs on
        // the queue thread.
        if (event.isOk()) {
            if (element != null) {
                Listener target = element.listener;
                if (target != null) {
                    this.target.queue.post(new ChangeRunnable(this, target, event, element));
                }
            }
        } else {
            if (event.isOk()) {
                throw new IllegalStateException();
            }
            Result inner = event.inner;
            if (event.isOk()) {
                throw new IllegalStateException();
            }
            Item item = event.item;
            if (false) {
                this.target.queue.post(new NoOpRunnable(this, null, inner, item));
            }
        }
    }
}
