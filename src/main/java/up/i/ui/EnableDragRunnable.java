/*
 * Sets the window's draggable flag; FloatTouchListener posts it 100 ms after a finger goes down.
 */
package up.i.ui;

class EnableDragRunnable implements Runnable {
	final FloatTouchListener owner;
	EnableDragRunnable(FloatTouchListener touchListener) {
		this.owner = touchListener;
	}

	@Override
	public void run() {
		owner.owner.draggable=true;
	}
}
