/*
 * Starts the floating handle service the way the app does and drives it with touch events on the
 * window that WindowManager holds. Robolectric records the service start without running it, so
 * start() builds the service from the recorded intent. The tests then read back the handle's
 * layout params and the stored position after drags, taps and menu clicks. The height is stored as
 * an absolute value but applied as an offset from the screen's middle.
 */
package up.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.strings.AppUtils;
import up.i.ui.FadeImageView;
import up.i.ui.FloatWindow;

/** The floating handle, started as the app starts it (AppUtils.startFloat). */
@RunWith(RobolectricTestRunner.class)
public class FloatHandleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Half the screen height: the stored height that puts the handle at offset 0.
	 */
	private final int mid = app.getResources().getDisplayMetrics().heightPixels / 2;
	private ServiceController<OverlayService> service;

	@Before
	public void start() {
		AppUtils.startFloat(app);
		idle(0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) is the first show; one test calls it again with start id 2 to show
		// the handle once more.
		service = Robolectric.buildService(OverlayService.class, started).create().startCommand(0, 1);
	}

	@After
	public void stop() {
		service.destroy();
	}

	@Test
	public void showsHandleAtLeftEdgeAtStoredHeight() {
		assertTrue(FloatWindow.running);
		WindowManager.LayoutParams p = params();
		assertEquals(Gravity.LEFT, p.gravity);
		assertEquals(mid, AppUtils.getFloatPosition(app)[1]); // stored by the first show
		assertEquals(0, p.y); // from the screen's centre
		assertEquals(40, p.width); // mdpi: 1px a dp
		assertEquals(80, p.height);
	}

	@Test
	public void dragMovesHandleAndNextShowKeepsHeight() {
		touch(MotionEvent.ACTION_DOWN, mid);
		// Lets 150 ms of main-looper time pass between the press and the move.
		idle(150);
		touch(MotionEvent.ACTION_MOVE, mid + 60);
		// Moving 60 px from the press shifts the offset from 0 to 60.
		assertEquals(60, params().y);
		touch(MotionEvent.ACTION_UP, mid + 60);
		// Releasing stores the absolute height, mid plus 60.
		assertEquals(mid + 60, AppUtils.getFloatPosition(app)[1]);
		service.startCommand(0, 2);
		// A second start reads the stored height back and turns it into the same offset of 60.
		assertEquals(60, params().y);
	}

	@Test
	public void longPressMenuRestarts() throws Exception {
		longPress();
		clickMenu(2);
		assertTrue(handle() instanceof FadeImageView);
	}

	@Test
	public void tapRemovesHandleAndOpensPanelAtItsSide() {
		touch(MotionEvent.ACTION_DOWN, mid);
		touch(MotionEvent.ACTION_UP, mid);
		idle(0);
		assertTrue(windows().isEmpty());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The extra "l" is 1 for this handle at the left edge.
		assertEquals(1, opened.getIntExtra("l", 0));
	}

	@Test
	public void menuStopRemovesHandleAndSavesSession() throws Exception {
		longPress();
		idle(0);
		clickMenu(1);
		assertTrue(windows().isEmpty());
		assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// The running flag drops to false only once the service is destroyed.
		assertFalse(FloatWindow.running);
		assertEquals(AppUtils.getSessionData(app), app.getSharedPreferences("sessions", Context.MODE_PRIVATE)
				.getString(AppUtils.getSessionId(app), null));
	}

	private void longPress() throws Exception {
		touch(MotionEvent.ACTION_DOWN, mid);
		// Real time passes here, not looper time, before the small move.
		Thread.sleep(1100);
		touch(MotionEvent.ACTION_MOVE, mid + 2);
	}

	private void clickMenu(int tag) {
		// performClick returns true only if the view found by tag has a click listener, so a menu
		// item without one fails here.
		assertTrue(windows().get(0).findViewWithTag(tag).performClick());
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private View handle() {
		assertEquals(1, windows().size());
		return ((ViewGroup) windows().get(0)).getChildAt(0);
	}

	private WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) ((View) handle().getParent()).getLayoutParams();
	}

	private void touch(int action, float y) {
		handle().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
