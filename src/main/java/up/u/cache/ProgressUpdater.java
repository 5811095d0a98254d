/*
 * Turns a byte count into a percent of the url's content length. In mode 1 with a bar registered,
 * it sets the bar max to 100 and sends DownloadUi one what 1 message per percent gained, 100 ms
 * apart.
 */
package up.u.cache;

import android.os.Message;
import android.widget.ProgressBar;

import up.u.text.ProgressViews;
import up.text.StringTable;
import up.u.ui.DownloadUi;

class ProgressUpdater implements ProgressListener {
	final DownloadTask task;

	ProgressUpdater(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int downloaded) {
		if (task.mode == 1
				&& ProgressViews.progressBars.get(task.url) != null) {
			((ProgressBar) ProgressViews.progressBars
					.get(task.url)).setMax(100);
			int percent = (int) (((downloaded / (float) (Integer) DownloadThread.contentLengths
					.get(task.url))) * 100);
			int steps = percent - task.lastPercent;
			task.lastPercent = percent;
			// Example: last 40 and now 43 sends 40, 41 and 42. A 99 is sent as 100, and a falling
			// percent sends nothing but lowers lastPercent.
			for (int i = 0; i < steps; i++) {
				try {
					Thread.sleep(100);
					int p = percent - steps + i;
					if (p == 99) {
						p = 100;
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = task.url;
					msg.getData().putInt(StringTable.progressKey, p);
					DownloadUi.uiHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
