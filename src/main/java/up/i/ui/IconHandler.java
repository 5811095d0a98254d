/*
 * Receives download results for AppListAdapter: a String payload is recorded as loaded so getView
 * stops requesting it, and code 1 refreshes the list.
 */
package up.i.ui;

import android.os.Handler;
import android.os.Message;

class IconHandler extends Handler {
	final AppListAdapter adapter;
	
	IconHandler(AppListAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if(msg!=null&&msg.obj!=null&&msg.obj instanceof String){
			adapter.loadedKeys.put((String)msg.obj, 1);
		}

		if(msg.what==1){
			adapter.notifyDataSetChanged();
		}
	}	
}
