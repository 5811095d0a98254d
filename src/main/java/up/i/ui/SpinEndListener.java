/*
 * Chains spins: each time a rotation ends and the panel's spinning flag is still true, it starts
 * another; the other callbacks do nothing.
 */
package up.i.ui;

import android.view.animation.Animation;

class SpinEndListener implements Animation.AnimationListener {
    final SlidePanel panel;
    SpinEndListener (SlidePanel panel) {
        this.panel = panel;
    }

	@Override
	public void onAnimationEnd(Animation animation) {
		if(panel.spinning){
			panel.startSpin();
		}
     
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}		
}
