/*
 * Brings download events onto the main thread through one Handler. Progress messages go to
 * DownloadLauncher.updateProgress. A finished URL is removed from the progress map, and its row
 * swaps from the progress views back to the action view. A retry starts the download thread again.
 */
package up.u.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import up.u.cache.DownloadLauncher;
import up.u.cache.MessageCache;
import up.u.text.ProgressViews;

/**
 * Main-thread messages of the downloads: what 1 progress (obj: url), 3 finished (obj: url),
 * 4 retry (obj: String[]{url, title, level, tag}).
 */
public class DownloadUi {
	public static Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DownloadLauncher.updateProgress(msg);
			} else if (msg.what == 3) {
				String url = (String) msg.obj;
				DownloadLauncher.progressMap.remove(url);
				// Only the progress bar's entry is checked before all three views for the URL are
				// changed.
				if (ProgressViews.progressBars.get(url) != null) {
					((View) ProgressViews.progressBars.get(url)).setVisibility(View.GONE);
					((View) ProgressViews.percentViews.get(url)).setVisibility(View.GONE);
					((View) ProgressViews.actionViews.get(url)).setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 4) {
				// The array order is url, title, level, tag; the level travels as text and is
				// parsed back to an int here.
				String[] p = (String[]) msg.obj;
				DownloadLauncher.startDownloadThread(p[0], MessageCache.getContext(), 1, p[1],
						Integer.parseInt(p[2]), p[3]);
			}
		}
	};
}
