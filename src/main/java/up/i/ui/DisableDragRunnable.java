/*
 * Clears the window's draggable flag; FloatTouchListener posts it 100 ms after a finger is lifted.
 */
package up.i.ui;

class DisableDragRunnable implements Runnable {
	final FloatTouchListener owner;
	DisableDragRunnable(FloatTouchListener touchListener) {
		this.owner = touchListener;
	}

	@Override
	public void run() {
		owner.owner.draggable=false;
	}

}
