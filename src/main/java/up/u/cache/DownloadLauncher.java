/*
 * Starts, resumes and tracks downloads for list items. onItemClicked chooses between opening a
 * link, launching an installed package, starting the Xvt service with command 1 through
 * startDownloadService, or opening a file already on disk. startDownloadThread instead runs a
 * DownloadTask on a new thread directly. Progress messages come back through updateProgress, which
 * drives the per-url views in ProgressViews and keeps the highest value shown per url in
 * progressMap. startDownloadService, updateProgress, startDownloadThread and onItemClicked catch
 * and drop every exception, so a missing view ends the call quietly.
 */
package up.u.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import up.text.AppUtils;
import up.text.NotifyState;
import up.u.text.ProgressViews;
import up.text.StringTable;
import up.u.Analytics;
import up.u.NotificationHelper;
import up.u.Xvt;
import up.u.model.AppConfig;

public class DownloadLauncher {

	public static void resumeTask(Context context,int mode){
		// An existing MessageCache context is kept rather than replaced.
		if(MessageCache.getContext()==null){
			MessageCache.setContext(context);
		}
		MessageCache.resumeDownloads(mode);
	}
	/**
	 * Holds the highest progress already shown per url; updateProgress ignores any value not above
	 * it.
	 */
	public static Map progressMap = new HashMap();
	private void launchApp(Context context,String packageName){
		Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
		// Starting an activity from a context that may not be an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void startDownloadService(Context context,String url,int level,String title,String packageName){
		try{
			if(AppUtils.getNetworkTypeName(context)!=null){
				if(ProgressViews.percentViews.get(url)!=null){
					((TextView)ProgressViews.percentViews.get(url)).setVisibility(View.VISIBLE);
					((TextView)ProgressViews.actionViews.get(url)).setVisibility(View.GONE);
					((ProgressBar)ProgressViews.progressBars.get(url)).setVisibility(View.VISIBLE);
				}
				Analytics.instance().trackDownload(context, level, 1 );
				Intent download  = new Intent(context,Xvt.class);
				download.putExtra(StringTable.levelKey, level);
				download.putExtra(StringTable.titleKey, title);
				// Command 1 asks the Xvt service to begin this url. DownloadTask sends the same
				// command when a mode 1 run throws.
				download.putExtra(StringTable.commandKey, 1);
				download.putExtra(StringTable.urlKey, url);
				download.putExtra(StringTable.packageKey, packageName);
				context.startService(download);
			}else{
				AppUtils.showNoNetwork(context);
			}
		}catch(Exception e){

		} 
	}
	
	public static void updateProgress(Message msg) {
		String url = (String)msg.obj;
		try {
			((ProgressBar) ProgressViews.progressBars.get(url)).setVisibility(View.VISIBLE);
			 (( TextView) ProgressViews.percentViews.get(url)).setVisibility(View.VISIBLE);
			(( TextView) ProgressViews.actionViews.get(url)).setVisibility(View.GONE);		
			int progress = msg.getData().getInt(StringTable.progressKey);
			if(progressMap==null){
				progressMap = new HashMap();
			}
			// The first value seen for a url is only stored, and the next check needs a strictly
			// larger one. So messages 5 then 6 first leave the bar alone, then show 6%.
			if(progressMap.get(url)==null){
				progressMap.put(url, progress);
			}
			ProgressBar pb = (ProgressBar) ProgressViews.progressBars.get(url);
			// A reset to 0 leaves progressMap untouched. After a stored 100, later values up to
			// 100 are therefore ignored.
			if(pb==null||pb.getMax()==0||progress==0||pb.getMax()==pb.getProgress()){
				(( TextView) ProgressViews.percentViews.get(url)).setText("0%");			
				((ProgressBar) ProgressViews.progressBars.get(url)).setProgress(0);			
			}else if(progress>(Integer) progressMap.get(url)){
				progressMap.put(url,progress);
				pb.setProgress(progress);
				// Out-of-range values still move the bar, but the text shows 0%.
				if(progress>=0&&progress<=100){
					(( TextView) ProgressViews.percentViews.get(url)).setText(progress+"%");			
				}else{
					(( TextView) ProgressViews.percentViews.get(url)).setText("0%");			
				}
				
				
			}
		} catch (Exception e) {

		}
	}
	
	private void openDownloadedFile(String url,Context context,int notifyLevel){
			File file = new File(AppUtils.
					getDownloadDir(notifyLevel)
					+"/"+NotifyState.toFileName(url));
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(file),StringTable.mimeType);
			context.startActivity(i);
	}
	public static void startDownloadThread(final String url,final Context context,final int notifyMode,
			final String title,final int notifyLevel,final String packageName) {
		try {			
			if (ProgressViews.isNetworkAvailable(context)) {
				// Only mode 1 touches the list views: a hidden bar is shown from 0, with the
				// percent text in place of the action label.
				if (notifyMode == 1) {
					if (ProgressViews.progressBars.
							get(url) != null&&((ProgressBar)ProgressViews.progressBars.get(url)).
							getVisibility()!=View.VISIBLE) {
						((ProgressBar)ProgressViews.progressBars.get(url)).setVisibility(View.VISIBLE);
						((ProgressBar)ProgressViews.progressBars.get(url)).setProgress(0);
						((TextView)ProgressViews.actionViews.get(url)).setVisibility(View.GONE);
						((TextView)ProgressViews.percentViews.get(url)).setVisibility(View.VISIBLE);
					}
				}
				// This file is passed on as the save directory, and Downloader creates it as a
				// directory if it is missing.
				File saveFile = AppUtils.getDownloadFile(notifyLevel);
				new Thread(new DownloadTask(url, saveFile,context, notifyMode,
						title, notifyLevel, packageName)).start();
			} else {
				Toast.makeText(context, StringTable.noNetworkMessage,Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
	public void onItemClicked(final int currentPosition,Context context,
			List items){
		try {
			
		// Code 2 marks a plain link: it is opened and counted, with no download.
		AppConfig appConfig = (AppConfig) items.get(currentPosition);
		String url = appConfig.url;
		if(appConfig.code==2){
			NotificationHelper.openUrl(context,url);
			Analytics.instance().trackDownload(context, appConfig.level, 1);
			return;
		}
		// The icon field carries the package name, and message becomes the download title.
		String packageName = appConfig.icon;
		int notifyLevel = appConfig.level;
		String message =appConfig.message;
		// Each branch also needs the url's bar to be GONE. Clicks while a bar shows, or when no
		// branch matches, do nothing.
		if(NotifyState.installedPackages.contains(packageName)
				&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			launchApp(context,packageName);
		}else if(NotifyState.isDownloadable(NotifyState.toFileName(url),notifyLevel)&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			startDownloadService(context, url, notifyLevel,message,packageName);
		}
		else if(NotifyState.isResumable(NotifyState.toFileName(NotifyState.toFileName(url)),notifyLevel)&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			// A resumable item whose file is already on disk is opened. Otherwise it is fetched
			// again when a network is up.
			boolean fileExists = AppUtils.fileExists(context, AppUtils.
					getDownloadDir(notifyLevel)
					+"/"+NotifyState.toFileName(url));
			if(!fileExists){
				if(AppUtils.getNetworkTypeName(context)!=null){
					startDownloadService(context, url, notifyLevel,message,packageName);
				}else{
					AppUtils.showToast(context,StringTable.noNetworkMessage);
				}
			}else{
				openDownloadedFile(url,context,notifyLevel);
			}
		}
		}catch (Exception e) {
		
		}
		}
}
