/*
 * Turns a list of AppItem entries into rows showing an icon and a label. An icon comes from a file
 * under external storage when it exists; otherwise, with network present, a download starts, and
 * IconHandler records the URL and refreshes the list. The label shows download state, a custom
 * title or the title, and may be replaced by the installed app's own label and icon.
 */
package up.i.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import up.main.ActivityController;
import app.download.task.ChunkDownloader;
import app.download.task.DownloadDatabase;
import app.download.task.DownloadManager;
import up.i.model.AppItem;
import app.strings.AppUtils;
import app.strings.DisplayUtil;
import up.i.strings.DrawableLoader;
import app.strings.StringConstants;

public class AppListAdapter extends BaseAdapter {
	/**
	 * Static, so a URL put here by one adapter instance is not requested again by any other.
	 */
	public static Hashtable pendingLoads=new Hashtable();
	private List apps;

	private Context context;
	private AppViewHolder holder;
	public Hashtable loadedKeys=new Hashtable();
	
	Handler iconHandler=new IconHandler(this);
	
	public AppListAdapter(Context context, List appList) {
		this.context = context;
		this.apps = appList;		
		// Pending downloads are resumed only when the download queue is empty, so a new adapter
		// created while downloads are queued leaves them alone.
		if(DownloadManager.queuedDownloads.size()==0){
			AppUtils.resumePendingDownloads(context, true);
		}	
	}

	@Override
	public int getCount() {

		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppItem item = (AppItem) apps.get(position);

		if (convertView == null) {
			
			// The holder is both the row view and its own tag, so a recycled convertView yields
			// the same holder back.
			holder = new AppViewHolder(this,context);
			
			holder.setTag(holder);

		} else {

			holder = (AppViewHolder) convertView.getTag();
		}
		
		ChunkDownloader.progressLabels.put(item.taskId, holder.label);
		
		Drawable image =context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

			String iconPath=Environment.getExternalStorageDirectory()+"/"+StringConstants.stringConstant33+item.fileName+"/"+StringConstants.stringConstant49+StringConstants.stringConstant34;
			File f=new File(iconPath);
			
			if(f.exists()){
				image = DrawableLoader.loadDrawable(context, iconPath);					
			}		
			else{
				String iconUrl=null;
				if(AppUtils.getNetworkInfo(context)!=null){
					iconUrl=item.url;
					// A URL that is already pending, or already reported loaded, is skipped, so
					// redrawing a row does not start another download.
					if(iconUrl!=null&&!pendingLoads.containsKey(item.url)){
						pendingLoads.put(item.url, 1);
						if(!loadedKeys.containsKey(iconUrl)){
							
							new DownloadManager().saveFile(item.url,item.fileName,iconHandler);
						}				
					}		
				}
			}
		}		

		holder.icon.setImageDrawable(image);
		
		// Download state wins over the titles; an empty customTitle falls through to title.
		if(DownloadDatabase.containsTask(item.taskId)){
			holder.label.setText(StringConstants.stringConstant78);
		}
		else if(item.customTitle!=null&&(!item.customTitle.equals(""))){
			holder.label.setText(item.customTitle);
		}
		else{
			holder.label.setText(item.title);	
		}
		
		// Any failure here, such as a package that is not installed or an icon that is not a
		// BitmapDrawable, is swallowed, and the label and icon set above stay.
		try{
			if(ActivityController.extraItemsAdded){
				PackageManager pm=context.getPackageManager();
				ApplicationInfo appInfo=pm.getApplicationInfo(item.packageName, PackageManager.GET_META_DATA);
				String appLabel=pm.getApplicationLabel(appInfo).toString();
		
				Bitmap bmp=DisplayUtil.scaleBitmap(((BitmapDrawable)pm.getApplicationIcon(item.packageName)).getBitmap(), context, 50, 50);
				holder.label.setText(appLabel);
				holder.icon.setImageBitmap(bmp);
			}
			}catch(Exception e){}
		
		return holder;
	}
}
