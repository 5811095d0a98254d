/*
 * Runs on the thread FloatWindow starts and initialises AppRegistry with the given context unless
 * an instance already exists.
 */
package up.i.ui;

import android.content.Context;

import app.strings.AppRegistry;

class InitRunnable implements Runnable {
	final FloatWindow window;
	
	final Context context;


	InitRunnable(FloatWindow window,Context context) {
		this.window = window;
		
		this.context=context;
	
	}

	@Override
	public void run() {

		if(AppRegistry.instance==null){
			AppRegistry.init(context);
		}
	
	}
}
