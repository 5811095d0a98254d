/*
 * Builds a small menu panel: a title strip with a grey-to-white gradient above a row of two
 * equal-width buttons. The buttons carry tags 1 and 2 and report clicks to this view, which
 * forwards them to whatever listener setClickListener installed. The owner therefore decides what
 * each tag does; FloatWindow.switchToMenu shows this menu in a 200x200 dp window with a
 * FloatClickListener.
 */
package up.i.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.DisplayUtil;
import app.strings.StringConstants;

public class FloatMenu extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Null until setClickListener runs; clicks before that are dropped.
	 */
	private View.OnClickListener clickListener;
	
	private LinearLayout rootLayout;
	private LinearLayout buttonRow;
	
	private LinearLayout titleContainer;
	private TextView titleView;
	private Button stopButton;
	private Button restartButton;

	public FloatMenu(Context context) {
		super(context);
		
		LinearLayout.LayoutParams rootLayoutParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout=new LinearLayout(context);
		GradientDrawable rootDrawable=new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xffc0c0c0,0xffffffff});
		rootLayout.setBackgroundColor(0xffffffff);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rootLayout,rootLayoutParams);

		titleContainer=new LinearLayout(context);
		// BOTTOM_TOP with grey listed first puts grey at the bottom of the strip and white at the
		// top.
		GradientDrawable shape=new GradientDrawable(Orientation.BOTTOM_TOP,new int[]{0xffc0c0c0,0xffffffff});		
		titleContainer.setBackgroundDrawable(shape);
		rootLayout.addView(titleContainer,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		LayoutParams paramsTitle=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsTitle.gravity=Gravity.CENTER;
		// 40 dp side margins and 10 dp vertical margins; at density 2.0 that is 80 px and 20 px.
		paramsTitle.setMargins(DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 10));
		titleView=new TextView(context);
		titleView.setSingleLine(true);
		titleView.setText(StringConstants.stringConstant81);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleContainer.addView(titleView,paramsTitle);

		LayoutParams buttonRowLayoutParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonRowLayoutParams.gravity=Gravity.CENTER;
		buttonRowLayoutParams.setMargins(DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 10));
		
		buttonRow=new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.addView(buttonRow,buttonRowLayoutParams);
		
		LayoutParams stopParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons have weight 1, so they split the row's width equally; stop's right margin
		// and restart's left margin of 20 dp each leave a 40 dp gap between them.
		stopParams.weight=1;
		stopParams.rightMargin=DisplayUtil.dpToPx(context, 20);
		stopButton=new Button(context);
		stopButton.setText(StringConstants.stringConstant82);
		stopButton.setPadding(0, DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10));
		stopButton.setTextSize(20);
		stopButton.setTextColor(Color.BLACK);
		stopButton.setBackgroundColor(0xffffffff);
		
		// Clicks go to this view first, so the real listener can be set after construction.
		stopButton.setOnClickListener(FloatMenu.this);
		// FloatClickListener treats tag 1 as removing the menu and stopping the overlay service.
		stopButton.setTag(1);
		buttonRow.addView(stopButton,stopParams);
		
		LayoutParams restartParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		restartParams.weight=1;
		restartParams.leftMargin=DisplayUtil.dpToPx(context, 20);
		restartButton=new Button(context);
		restartButton.setText(StringConstants.stringConstant83);
		restartButton.setTextSize(20);
		restartButton.setPadding(0, DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10));
		restartButton.setTextColor(Color.BLACK);
		restartButton.setBackgroundColor(0xffffffff);
		restartButton.setOnClickListener(FloatMenu.this);
		// FloatClickListener treats tag 2 as removing the menu and rebuilding the handle.
		restartButton.setTag(2);
		buttonRow.addView(restartButton,restartParams);
	}
	
	public void setClickListener(View.OnClickListener l){
		this.clickListener=l;
	}

	@Override
	public void onClick(View v) {
		if(clickListener!=null){
			clickListener.onClick(v);
		}
		
	}

}
