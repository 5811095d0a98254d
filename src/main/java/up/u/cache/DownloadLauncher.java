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

	public static void resumeTask(Context context1,int messageid){
		if(MessageCache.getContext()==null){
			MessageCache.setContext(context1);
		}
		MessageCache.dispatchNotifications(messageid);
	}
	public static Map progressMap = new HashMap();
	private void launchApp(Context context1,String iconUrl){
		Intent intent = new Intent();
		intent = context1.getApplicationContext().getPackageManager().getLaunchIntentForPackage(iconUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context1.startActivity(intent);
	}
	
	public static void startDownloadService(Context context,String url,int level,String text,String icon){
		try{
			if(AppUtils.getCarrier(context)!=null){
				if(ProgressViews.percentViews.get(url)!=null){
					((TextView)ProgressViews.percentViews.get(url)).setVisibility(0);
					((TextView)ProgressViews.actionViews.get(url)).setVisibility(8);
					((ProgressBar)ProgressViews.progressBars.get(url)).setVisibility(0);
				}
				Analytics.instance().trackDownload(context, level, 1 );
				Intent download  = new Intent(context,Xvt.class);
				download.putExtra(StringTable.levelKey, level);
				download.putExtra(StringTable.titleKey, text);
				download.putExtra(StringTable.commandKey, 1);
				download.putExtra(StringTable.urlKey, url);
				download.putExtra(StringTable.packageKey, icon);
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
			if(progressMap.get(url)==null){
				progressMap.put(url, progress);
			}
			ProgressBar pb = (ProgressBar) ProgressViews.progressBars.get(url);
			if(pb==null||pb.getMax()==0||progress==0||pb.getMax()==pb.getProgress()){
				(( TextView) ProgressViews.percentViews.get(url)).setText("0%");			
				((ProgressBar) ProgressViews.progressBars.get(url)).setProgress(0);			
			}else if(progress>(Integer) progressMap.get(url)){
				progressMap.put(url,progress);
				pb.setProgress(progress);
				if(progress>=0&&progress<=100){
					(( TextView) ProgressViews.percentViews.get(url)).setText(progress+"%");			
				}else{
					(( TextView) ProgressViews.percentViews.get(url)).setText("0%");			
				}
				
				
			}
		} catch (Exception e) {

		}
	}
	
	private void openDownloadedFile(String url,Context context1,int notifyLevel){
			File file = new File(AppUtils.
					getDownloadDir(notifyLevel)
					+"/"+NotifyState.toFileName(url));
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file); 
			i.setDataAndType(uri,StringTable.mimeType);
			context1.startActivity(i);
	}
	public static void startDownloadThread(final String url,final Context context1,final int notifyMode,
			final String notificationText,final int notifyLevel,final String packageName) {
		try {			
			if (ProgressViews.isNetworkAvailable(context1)) {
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
				File saveFile = AppUtils.getDownloadFile(notifyLevel);
				DownloadTask task = new DownloadTask(url, saveFile,context1, notifyMode,
						notificationText, notifyLevel, packageName);
				new Thread(task).start();
			} else {
				Toast.makeText(context1, StringTable.noNetworkMessage,Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
	public void onItemClicked(final int currentPosition,Context context1,
			List items){
		try {
			
		AppConfig appConfig = (AppConfig) items.get(currentPosition);
		String url = appConfig.url;
		if(appConfig.code==2){
			NotificationHelper.openApp(context1,url);
			Analytics.instance().trackDownload(context1, appConfig.level, 1);
			return;
		}
		String iconUrl = appConfig.icon;
		int notifyLevel = appConfig.level;
		String message =appConfig.message;
		if(NotifyState.installedPackages.contains(iconUrl)
				&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			launchApp(context1,iconUrl);
		}else if(NotifyState.isDownloadable(NotifyState.toFileName(url),notifyLevel)&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			startDownloadService(context1, url, notifyLevel,message,iconUrl);
		}
		else if(NotifyState.isResumable(NotifyState.toFileName(NotifyState.toFileName(url)),notifyLevel)&&((ProgressBar)ProgressViews.progressBars.get(url)).
				getVisibility()==View.GONE){
			boolean b = AppUtils.fileExists(context1, AppUtils.
					getDownloadDir(notifyLevel)
					+"/"+NotifyState.toFileName(url));
			if(!b){
				if(AppUtils.getCarrier(context1)!=null){
					startDownloadService(context1, url, notifyLevel,message,iconUrl);
				}else{
					AppUtils.showToast(context1,StringTable.noNetworkMessage);
				}
			}else{
				openDownloadedFile(url,context1,notifyLevel);
			}
		}
		}catch (Exception e) {
		
		}
		}
}
