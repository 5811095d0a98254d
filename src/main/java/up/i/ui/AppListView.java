package up.i.ui;

import android.content.Context;
import android.widget.ListView;

/**
 * The panel's list of apps.
 */
public class AppListView extends ListView {

	/**
	 * The only constructor, for code; with none taking an AttributeSet, XML inflation fails.
	 */
	public AppListView(Context context) {
		super(context);
	}
}
