package up.i.ui;

import android.content.Context;

import app.strings.AppRegistry;

class InitRunnable implements Runnable {
	final FloatWindow outer;
	
	final Context context;


	InitRunnable(FloatWindow outer,Context context) {
		this.outer = outer;
		
		this.context=context;
	
	}

	@Override
	public void run() {

		// Initialises the registry only if no instance exists yet. It runs on a background thread.
		if(AppRegistry.instance==null){
			AppRegistry.init(context);
		}
	
	}
}
