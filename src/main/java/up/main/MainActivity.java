package up.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.download.RecordStore;
import app.download.task.DownloadDatabase;
import app.download.task.DownloadStarter;
import app.strings.AppRegistry;
import app.strings.AppUtils;
import up.i.model.AppItem;
import up.i.ui.SlidePanel;

/**
 * The launcher and the panel that the handle's tap opens, on the side given by the extra "l" (1
 * left, the default, or 2 right). Leaving it brings the handle back.
 */
public class MainActivity extends Activity {

	private SlidePanel panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here on the main thread, their static handlers bind to its looper; their static
		// methods read this context.
		new DownloadDatabase(getApplicationContext());
		new RecordStore(getApplicationContext());
		// Read once per process; later opens reuse the loaded list until the refresh icon reloads
		// it.
		if(AppRegistry.instance==null){
			AppRegistry.init(this);
		}

		panel=new SlidePanel(this, getIntent().getIntExtra("l", 1), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 0 comes from the refresh icon: the list file is read again.
				if(msg.what==0){
					// Re-read before showList, so the panel shows the new file's apps.
					AppRegistry.init(MainActivity.this);
					panel.showList(MainActivity.this, AppRegistry.instance.apps);
					// The refresh icon stops spinning only after the new list is in.
					panel.setSpinning(false);
				}
			}
		});
		panel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// An app that is not installed, or that has no launcher entry, gets null here and
				// is downloaded.
				AppItem item=(AppItem) parent.getItemAtPosition(position);
				Intent launch=item.packageName==null ? null : getPackageManager().getLaunchIntentForPackage(item.packageName);
				if(launch!=null){
					startActivity(launch);
				}
				else{
					// The row's label shows the progress through ChunkDownloader.progressLabels.
					DownloadStarter.startDownload(item.taskId, MainActivity.this, 1, item.fileName, 1, item.title);
				}
			}
		});
		setContentView(panel);
		panel.showList(this, AppRegistry.instance.apps);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Every stop, including leaving for a launched app, brings the floating handle back.
		AppUtils.startFloat(this);
	}
}
