/*
 * Builds a Downloader for one url and runs it to the end on the calling thread, feeding progress
 * to a ProgressUpdater. The static currentDownloader holds the most recently built one so
 * cancelCurrent can stop it from elsewhere. activeDownloaders keeps every Downloader created here.
 */
package up.u.cache;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import up.text.StringTable;
import up.u.Xvt;

public class DownloadTask implements Runnable{
	public static List activeDownloaders = Collections.synchronizedList(new ArrayList());
    private File saveDir;
    private Context context;
    String url;
    private String tag;
    private String title;
    int mode;
    private int level;
    int lastPercent = 0;
    public static Downloader currentDownloader;
    public static void cancelCurrent(){
    	if(currentDownloader!=null){
    		currentDownloader.cancel();
    	}
    }
	public DownloadTask(String url, File saveDir, Context context,int mode,String title,int level,String tag) {
		    this.level = level;
		    this.tag = tag;
		    this.title = title;
            this.context=context;
			this.url=url;
			this.saveDir=saveDir;
			this.mode = mode;
	}
	public void run(){
		// Modes 1 and 2 build one- and two-thread downloaders. Any other mode reuses
		// currentDownloader, which may be null.
		Downloader downloader = currentDownloader;
		try{
		if(mode==1){
			downloader = currentDownloader = new Downloader(context.getApplicationContext(), url, saveDir,1,mode,title,level,tag);
			activeDownloaders.add(downloader);
		}else if(mode ==2){	
			downloader = currentDownloader = new Downloader(context.getApplicationContext(), url, saveDir,2,mode,title,level,tag);
			activeDownloaders.add(downloader);
		}
		downloader.download(new ProgressUpdater(this));
		}catch(Exception e){
			// Downloader catches its own exceptions, so this restart runs only for exceptions
			// outside it, such as a null downloader. It resends command 1 to the Xvt service, with
			// the title under the package key.
			if(mode==1){
				cancelCurrent();
				Intent download = new Intent(context, Xvt.class);
				download.putExtra(StringTable.commandKey, 1);
				download.putExtra(StringTable.urlKey, url);
				download.putExtra(StringTable.packageKey, title);
				context.startService(download);
			}

		}
	}

}
