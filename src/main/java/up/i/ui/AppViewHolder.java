/*
 * Builds one list row: a vertical, horizontally centered layout with a 50 dp square icon above a
 * white label.
 */
package up.i.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.DisplayUtil;

/**
 * One row of the app list: the app's icon above its label.
 */
public class AppViewHolder extends LinearLayout {

	public ImageView icon;
	public TextView label;

	public AppViewHolder(AppListAdapter adapter, Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		icon = new ImageView(context);
		addView(icon, new LayoutParams(DisplayUtil.dpToPx(context, 50), DisplayUtil.dpToPx(context, 50)));
		label = new TextView(context);
		label.setSingleLine(true);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label fills the row's width, so its centered gravity puts the text under the icon.
		// Single-line keeps a long title from wrapping.
		addView(label, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
