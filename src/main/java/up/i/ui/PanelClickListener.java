/*
 * Handles clicks on the refresh icon: with network info present it starts the panel's spin and
 * sends message 0 to the given handler; otherwise it only shows the network tip.
 */
package up.i.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.strings.AppUtils;

class PanelClickListener implements View.OnClickListener {

	final SlidePanel panel;
	final Context context;
	final Handler handler;
	
	PanelClickListener(SlidePanel panel,Context context,Handler handler){
		this.panel=panel;
		this.context=context;
		this.handler=handler;
	}

	@Override
	public void onClick(View v) {
		
		
		if(AppUtils.getNetworkInfo(context)!=null){
			panel.startSpin();
			handler.sendEmptyMessage(0);
		}
		else{
			AppUtils.showNetworkTip(context);
		}
		
	}

}
