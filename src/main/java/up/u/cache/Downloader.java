/*
 * Coordinates a blocked download of one url. The constructor opens the connection, reads the
 * length, splits it into equal blocks and loads any saved per-block progress. download then starts
 * a DownloadThread per unfinished block, polls them each second, restarts failed ones and reports
 * totals to a listener. Block progress lives both in blockProgress, keyed 1 to n, and in the
 * database through MessageCache, so a later run can resume. When the byte count equals the length
 * exactly, onComplete renames the temp file, notifies, and may retry.
 */
package up.u.cache;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import up.text.AppUtils;
import up.text.NotifyState;
import up.text.StringTable;
import up.u.Analytics;
import up.u.NotificationHelper;
import up.u.ui.DownloadUi;

public class Downloader {
	private int totalLength;
    private int downloadedBytes=0;
    private File tempFile;
    private int blockSize;
	/**
	 * cancel sets this from another thread and each DownloadThread's read loop reads it, hence
	 * volatile.
	 */
	private volatile boolean cancelled;
	private DownloadThread[] threads; 
	private Context context;
	private String title;
	private int notifyMode;
	private String fileName;
	private int level;
	private String tag;
	private String downloadUrl;
	private Map blockProgress = new ConcurrentHashMap();
	private HttpURLConnection connection = null;
	/**
	 * Shared by all blocks: three restarts in total, after which a failing block is dropped.
	 */
	private int retriesLeft = 3;
	/**
	 * Per-url count of completion checks, kept across instances so onComplete can give up after
	 * repeated missing files.
	 */
	private static Map failCounts = new ConcurrentHashMap();
	public Downloader(  Context context,String downloadUrl,   
	            File fileSaveDir,   int threadNum,int notifyMode,
	            String title,int notifyLevel,String packageName) {  
		try {  
			this.level = notifyLevel;
			this.tag = packageName;
			this.title = title;
			this.context = context;
			this.downloadUrl = downloadUrl;
			this.notifyMode = notifyMode;
			MessageCache.setContext(context);
			URL url = new URL(downloadUrl);
			if (!fileSaveDir.exists())fileSaveDir.mkdirs();
            this.threads = new DownloadThread[threadNum];
            HttpURLConnection conn = null;
            // When a proxy is needed, the request goes through StringTable.proxyHost on port 80,
            // or through altProxyHost when the network type is the mobile one.
            if(AppUtils.isProxyNeeded(context)){
            	conn = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP,
                		new InetSocketAddress(StringTable.proxyHost, 80))); 
            	if(StringTable.mobileNetworkType.equals(AppUtils.getNetworkTypeName(context))){
            		conn = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP,
                    		new InetSocketAddress(StringTable.altProxyHost, 80))); 
                }
            }else{
            	conn = (HttpURLConnection)url.openConnection();   
            }
            this.connection = conn;
		    conn.setConnectTimeout(5*1000);    
		    conn.setRequestMethod(StringTable.requestMethod);  
		    conn.setRequestProperty(StringTable.firstHeaderName, StringTable.firstHeaderValue);  
		    conn.setRequestProperty(StringTable.secondHeaderName, StringTable.secondHeaderValue);  
		    conn.setRequestProperty(StringTable.urlHeaderName, url.toString());  
		    conn.setRequestProperty(StringTable.thirdHeaderName, StringTable.thirdHeaderValue);   
		    conn.setRequestProperty(StringTable.fourthHeaderName, StringTable.fourthHeaderValue); 
		    conn.setRequestProperty(StringTable.fifthHeaderName, StringTable.fifthHeaderValue); 
		    conn.connect();   
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){    
			    this.totalLength = conn.getContentLength();
			    DownloadThread.contentLengths.put(downloadUrl, totalLength);
			    // The temp name is the final name plus one trailing s. onComplete, renameToFinal
			    // and retry strip that last character to get the final name.
			    this.fileName = NotifyState.toFileName(this.downloadUrl)+"s";
				this.tempFile = new File(fileSaveDir,fileName);
					Map savedBlocks = MessageCache.queryCounts(downloadUrl);
					if(savedBlocks.size()>0){
						Iterator mapIterator =  savedBlocks.entrySet().iterator();
						while (mapIterator.hasNext()) {
			            Map.Entry entry = (Map.Entry) mapIterator.next();
			            blockProgress.put(entry.getKey(),entry.getValue());
			        }
					}
					// Saved progress counts only when there is one entry per thread; its sum then
					// becomes downloadedBytes. Otherwise download discards it and starts over.
					if(blockProgress.size()==threads.length){
						for(int i=0;i<threads.length;i++){
			        		downloadedBytes=downloadedBytes+ (Integer)blockProgress.get(i+1);
			        	}
					}			    
					// Ceiling division: 1001 bytes over 2 threads gives blocks of 501. Block 2
					// then requests bytes 501 to 1001, one past the last byte.
					blockSize = (totalLength%threads.length)==0?(totalLength/threads.length):(totalLength/threads.length+1);
			  }
		}catch(Exception e){
 		}  
	}
	
	private void onComplete() {
		try {			
			// Rows for this title are removed from the progress table first, so its block progress
			// is no longer stored there.
			MessageCache.deleteRows(title,context,StringTable.tableName);
			File finalFile = renameToFinal();
			Thread.sleep(100);
			if(notifyMode==1){
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = downloadUrl;
				DownloadUi.uiHandler.sendMessage(msg);
			}
			Thread.sleep(500);
			if(failCounts.get(downloadUrl)==null){
				failCounts.put(downloadUrl, 1);
			}
			boolean fileExists = AppUtils.fileExists(context,
					AppUtils.getDownloadDir(level)
							+ "/"
							+ fileName.substring(0,
									fileName.length() - 1));
			if (fileExists) {
				Analytics.instance().trackDownload(context, level, 2);
					if (tag != null){
						MessageCache.insertBlocks(downloadUrl,title,blockProgress,level,tag,"f"); 
					}					
				Intent i = AppUtils.createOpenIntent(context, finalFile, true);						
				NotificationHelper.showNotification(android.R.drawable.stat_sys_download_done, context,  
						 StringTable.downloadDoneText, level, Notification.FLAG_NO_CLEAR, i, tag, -1);				
			} else {
				Thread.sleep(3000);
				int failCount = ((Integer) failCounts.get(downloadUrl)) + 1;
				failCounts.put(downloadUrl,failCount);
				// Example: the first missing file raises the count from 1 to 2 and retries. A
				// second raises it to 3, which resets it to 1, removes the file and stops.
				if (failCount > 2) {
					failCounts.put(downloadUrl,1);
					AppUtils.removeTempFile(fileName.substring(0,
							fileName.length() - 1), context, level);
				} else {
						retry();
				}
			}
		} catch (Exception e) {
		}
	}

	private File renameToFinal() {
		File finalFile = new File(AppUtils.getDownloadDir(level) + "/"
				+ fileName.subSequence(0, fileName.length() - 1));
		File partFile = new File(AppUtils.getDownloadDir(level) + "/"
				+ fileName.subSequence(0, fileName.length()));
		// onComplete's existence check on the final name is what detects whether this rename took
		// effect.
		partFile.renameTo(finalFile);
		return finalFile;
	}

	private void retry() {
		try {
			AppUtils.removeTempFile(
					fileName.substring(0, fileName.length() - 1), context,
					level);
			final String[] retryArgs = new String[4];
			retryArgs[0] = downloadUrl;
			retryArgs[1] = title;
			retryArgs[2] = String.valueOf(level);
			retryArgs[3] = tag;
			Thread.sleep(2000);
			// Mode 1 hands url, title, level and tag to DownloadUi's handler as what 4. Other
			// modes restart at once through startDownloadThread in mode 2.
			if (notifyMode == 1) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = retryArgs;
				DownloadUi.uiHandler.sendMessage(msg);
			} else {
				DownloadLauncher.startDownloadThread(downloadUrl, context, 2, title,level, tag);
			}
		} catch (Exception e) {
		}
	}
	public int download(ProgressListener listener) {  
        try {   
        // the constructor could not reach the file: its saved blocks stay for a later start
        if(tempFile==null)return downloadedBytes;
        URL downUrl = new URL(downloadUrl);
        int mode=1;
    	// Saved progress that does not match the thread count is discarded. A fresh single-thread
    	// run then uses mode 10, reading the constructor's open connection instead of ranged
    	// requests; restarts below use mode 1.
    	if(blockProgress.size()!=threads.length){
    		blockProgress.clear();
    		for(int i=0;i<threads.length;i++){
    		   blockProgress.put(i+1, 0);
    	   }
    		downloadedBytes=0;
    		mode=threads.length>1?1:10;
    	}	    
	       for (int i = 0; i < threads.length; i++) {
	    	   // Blocks already complete get no thread, and no thread starts once the saved total
	    	   // reaches the length.
	    	   if((Integer)blockProgress.get(i+1)<blockSize&&downloadedBytes<totalLength){
	    		   threads[i] = new DownloadThread(this, downUrl,tempFile, blockSize, (Integer)blockProgress.get(i+1), i+1,connection,mode);  
	    		   threads[i].setPriority(7);  
	    		   threads[i].start();	    		   
	    	   }else{
	    		   threads[i]=null;
	    	   }
	       }
    // The table rows for this title are rewritten with the starting progress so a later run can
    // resume. Without a tag, nothing is saved.
    MessageCache.deleteRows(title,context,StringTable.tableName);
	if (tag != null){
		MessageCache.insertBlocks(downloadUrl,title,blockProgress,level,tag,StringTable.tableName); 
	}
    boolean running = true;  
       while (running) {  
           Thread.sleep(1000);  
           running = false;    
           for (int i = 0; i < threads.length; i++){  
               if (threads[i] != null && !threads[i].isFinished()) {  
                   running = true;      
                   // getDownloaded returns -1 after a thread's exception, and the block then
                   // restarts in ranged mode from its last saved offset.
                   if(threads[i].getDownloaded() == -1){
                	  this.retriesLeft = this.retriesLeft-1;
                	  if(this.retriesLeft<0){
                		  // given up: the loop goes on only while another block runs
                		  threads[i] = null;
                		  continue;
                	  }
                      threads[i] = new DownloadThread(this, downUrl,tempFile,    
                              blockSize, (Integer)blockProgress.get(i+1), i+1,connection,1);
                      threads[i].setPriority(7);      
                      threads[i].start();  
                   }  
               }    
           }  
           if(listener!=null)
           listener.onProgress(downloadedBytes);  
       }
       // Only an exact match with the length completes. After cancel the threads end early, the
       // loop stops and the partial count is returned.
       if(downloadedBytes==totalLength)
		this.onComplete();
       }
	catch(Exception e){
			  
	}
	return downloadedBytes;  
  }
    public void cancel() {
        this.cancelled = true;
	}
	public boolean isCancelled() {
		return this.cancelled;
	}	
    /**
     * Synchronized because every DownloadThread calls these two methods concurrently.
     */
    protected synchronized void addDownloaded(int bytes){  
    	downloadedBytes+= bytes;
    }
    protected synchronized  void saveBlockProgress(int key,int value){  
    	blockProgress.put(key,value);
    	// Each save also writes the value to the database, where the constructor's queryCounts can
    	// find it later.
    	MessageCache.updateState(downloadUrl, key, value);
    }
	
}
