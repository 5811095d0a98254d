package up.main;

import android.content.Context;

import up.i.ui.SlidePanel;

/**
 * Refreshes what shows a type of download once one of that type is done.
 */
public class AppRuntime {

	private static final AppRuntime instance = new AppRuntime();

	public static AppRuntime getInstance() {
		return instance;
	}

	/**
	 * Every type shows in the panel's list, which is drawn again.
	 */
	public void handleRequest(Context context, int type, int mode) {
		// Null until the panel has built its adapter; the refresh is then skipped.
		if (SlidePanel.listAdapter != null) {
			SlidePanel.listAdapter.notifyDataSetChanged();
		}
	}
}
