package up.u.cache;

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
	private volatile boolean cancelled;
	private DownloadThread[] threads; 
	private Context context;
	private String title;
	private int notifyMode;
	private String fileName;
	private int saveType;
	private String tag;
	private String url1;
	private Map blockProgress = new ConcurrentHashMap();
	private HttpURLConnection connection = null;
	private int retriesLeft = 3;
	private static Map failCounts = new ConcurrentHashMap();
	public Downloader(  Context context,String downloadUrl,   
	            File fileSaveDir,   int threadNum,int notifyMode,
	            String title,int notifyLevel,String packageName) {  
		try {  
			this.saveType = notifyLevel;
			this.tag = packageName;
			this.title = title;
			this.context = context;
			this.url1 = downloadUrl;
			this.notifyMode = notifyMode;
			MessageCache.setContext(context);
			URL url = new URL(url1);
			if (!fileSaveDir.exists())fileSaveDir.mkdirs();
            this.threads = new DownloadThread[threadNum];
            HttpURLConnection conn = null;
            if(AppUtils.isProxyNeeded(context)){
            	conn = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP,
                		new InetSocketAddress(StringTable.proxyHost, 80))); 
            	if(StringTable.altProxyCarrier.equals(AppUtils.getCarrier(context))){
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
			if(conn.getResponseCode()==200){    
			    this.totalLength = conn.getContentLength();
			    DownloadThread.threadMap.put(downloadUrl, totalLength);
			    this.fileName = NotifyState.toFileName(this.url1)+"s";
				this.tempFile = new File(fileSaveDir,fileName);
					Map mm = MessageCache.queryCounts(url1);
					if(mm.size()>0){
						Iterator mapIterator =  mm.entrySet().iterator();
						while (mapIterator.hasNext()) {
			            Map.Entry entry = (Map.Entry) mapIterator.next();
			            blockProgress.put(entry.getKey(),entry.getValue());
			        }
					}
					if(blockProgress.size()==threads.length){
						for(int i=0;i<threads.length;i++){
			        		downloadedBytes=downloadedBytes+ (Integer)blockProgress.get(i+1);
			        	}
					}			    
					blockSize = (totalLength%threads.length)==0?(totalLength/threads.length):(totalLength/threads.length+1);
			  }
		}catch(Exception e){
 		}  
	}
	
	private void onComplete() {
		try {			
			MessageCache.updateColumn(title,context,StringTable.tableName);
			File filep = renameToFinal();
			Thread.sleep(100);
			if(notifyMode==1){
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = url1;
				DownloadUi.uiHandler.sendMessage(msg);
			}
			Thread.sleep(500);
			if(failCounts.get(url1)==null){
				failCounts.put(url1, 1);
			}
			boolean fileExists = AppUtils.fileExists(context,
					AppUtils.getDownloadDir(saveType)
							+ "/"
							+ fileName.substring(0,
									fileName.length() - 1));
			if (fileExists) {
				Analytics.instance().trackDownload(context, saveType, 2);
					if (tag != null){
						MessageCache.insertNotifications(url1,title,blockProgress,saveType,tag,"f"); 
					}					
				Intent i = AppUtils.createOpenIntent(context, filep, true);						
				NotificationHelper.showNotification(android.R.drawable.stat_sys_download_done, context,  
						 StringTable.downloadDoneText, saveType, 32, i, tag, -1);				
			} else {
				Thread.sleep(3000);
				int failCount = ((Integer) failCounts.get(url1)) + 1;
				failCounts.put(url1,failCount);
				if (failCount > 2) {
					failCounts.put(url1,1);
					AppUtils.removeTempFile(fileName.substring(0,
							fileName.length() - 1), context, saveType);
				} else {
						retry();
				}
			}
		} catch (Exception e) {
		}
	}

	private File renameToFinal() {
		File file = new File(AppUtils.getDownloadDir(saveType) + "/"
				+ fileName.subSequence(0, fileName.length() - 1));
		File file3 = new File(AppUtils.getDownloadDir(saveType) + "/"
				+ fileName.subSequence(0, fileName.length()));
		file3.renameTo(file);
		return file;
	}

	private void retry() {
		try {
			AppUtils.removeTempFile(
					fileName.substring(0, fileName.length() - 1), context,
					saveType);
			final String[] pp = new String[4];
			pp[0] = url1;
			pp[1] = title;
			pp[2] = String.valueOf(saveType);
			pp[3] = tag;
			Thread.sleep(2000);
			if (notifyMode == 1) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = pp;
				DownloadUi.uiHandler.sendMessage(msg);
			} else {
				DownloadLauncher.startDownloadThread(url1, context, 2, title,saveType, tag);
			}
		} catch (Exception e) {
		}
	}
	public int download(ProgressListener listener) {  
        try {   
        // the constructor could not reach the file: its saved blocks stay for a later start
        if(tempFile==null)return downloadedBytes;
        URL downUrl = new URL(url1);
        int mode=1;
    	if(blockProgress.size()!=threads.length){
    		blockProgress.clear();
    		for(int i=0;i<threads.length;i++){
    		   blockProgress.put(i+1, 0);
    	   }
    		downloadedBytes=0;
    		mode=threads.length>1?1:10;
    	}	    
	       for (int i = 0; i < threads.length; i++) {
	    	   if((Integer)blockProgress.get(i+1)<blockSize&&downloadedBytes<totalLength){
	    		   threads[i] = new DownloadThread(this, downUrl,tempFile, blockSize, (Integer)blockProgress.get(i+1), i+1,connection,mode);  
	    		   threads[i].setPriority(7);  
	    		   threads[i].start();	    		   
	    	   }else{
	    		   threads[i]=null;
	    	   }
	       }
    MessageCache.updateColumn(title,context,StringTable.tableName);
	if (tag != null){
		MessageCache.insertNotifications(url1,title,blockProgress,saveType,tag,StringTable.tableName); 
	}
    boolean notFailed = true;  
       while (notFailed) {  
           Thread.sleep(1000);  
           notFailed = false;    
           for (int i = 0; i < threads.length; i++){  
               if (threads[i] != null && !threads[i].isFinished()) {  
                   notFailed = true;      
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
    protected synchronized void setDownloaded(int i){  
    	downloadedBytes+= i;
    }
    protected synchronized  void saveBlockProgress(int key,int value){  
    	blockProgress.put(key,value);
    	MessageCache.updateState(url1, key, value);
    }
	
}
