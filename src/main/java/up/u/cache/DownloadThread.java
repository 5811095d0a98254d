/*
 * Downloads one block of a file into a shared temp file at that block's byte offset, reporting
 * bytes to its Downloader as it goes. The Downloader polls isFinished and getDownloaded. A normal
 * end or a cancel sets finished. Any exception leaves finished false and sets downloaded to -1,
 * which the Downloader takes as the cue to restart the block from its saved progress.
 */
package up.u.cache;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import up.text.StringTable;

/**
 * 下载线程
 */
public class DownloadThread extends Thread{
	/**
	 * Each read fills at most 15360 bytes.
	 */
	private static final int BUFFER_SIZE=1024*15;
	private File file;//保存文件
	private URL url;//下载的地址
	private int blockSize;//线程下载的数据量
	private int downloaded;//已经下载了的数据量
	private boolean finished = false;  
	private Downloader downloader;//文件下载器
	private int  blockIndex=-1;
	private int mode;
	/**
	 * Total content length per url, filled by the Downloader constructor and read by
	 * ProgressUpdater to turn bytes into a percent.
	 */
	public static Map contentLengths = new ConcurrentHashMap();
	private HttpURLConnection connection;
	public DownloadThread(Downloader downloader,URL  url,File file,int blockSize,int downloaded,int index,HttpURLConnection connection,int mode){
		this.url=url;
		this.file=file;
		this.blockSize=blockSize;
		this.downloader=downloader;
		this.blockIndex = index;
		this.downloaded = downloaded;
		this.connection = connection;
		this.mode = mode;
	}
	public boolean isFinished() {
        return finished;  
    }
	public long getDownloaded() {  
		return this.downloaded;
	}
	public void run(){
		InputStream inputStream = null;
		RandomAccessFile threadfile = null;
		int startNum = 0;
		// A block that is already complete runs nothing, and finished then stays false.
		if(downloaded<this.blockSize){
			try{
				if(mode ==1){
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5*1000);
					conn.setRequestMethod(StringTable.requestMethod);
					conn.setRequestProperty(StringTable.firstHeaderName, StringTable.firstHeaderValue);
					conn.setRequestProperty(StringTable.secondHeaderName, StringTable.secondHeaderValue);
					conn.setRequestProperty(StringTable.urlHeaderName, url.toString());
					conn.setRequestProperty(StringTable.thirdHeaderName, StringTable.thirdHeaderValue);
					// Example: with blockSize 1000, block 2 and 300 bytes saved, the request asks
					// for bytes 1300 to 1999 and writing starts at offset 1300.
					startNum = blockSize*(blockIndex-1)+downloaded;
					int endNum = blockSize*blockIndex-1;
					conn.setRequestProperty(StringTable.rangeHeaderName,
							StringTable.rangeUnit+"="+startNum+"-"+endNum);//设置获取实体数据的范围
					conn.setRequestProperty(StringTable.fourthHeaderName, StringTable.fourthHeaderValue);
					conn.setRequestProperty(StringTable.fifthHeaderName, StringTable.fifthHeaderValue);
							inputStream = conn.getInputStream();
				}else{
					// Other modes read the Downloader's already opened full-body connection, so
					// startNum stays 0 and writing begins at the start of the file.
					inputStream = connection.getInputStream();
				}
    			
			    byte[] buffer = new byte[BUFFER_SIZE];
			    int count = 0;
			    long lastSaved=0;
			    threadfile = new RandomAccessFile(this.file,  StringTable.fileMode);
			    threadfile.seek(startNum);   
			    while (!downloader.isCancelled() && (count = inputStream.read(buffer, 0, buffer.length)) != -1) {  
			    	threadfile.write(buffer, 0, count);
			    	downloaded = downloaded+count;
			    	long now=System.currentTimeMillis(); 
			    	// Progress goes to the database at most every 800 ms, while the running total
			    	// is updated on every chunk.
			    	if((now-lastSaved)>800){
			    		downloader.saveBlockProgress(this.blockIndex, downloaded);	
			    		lastSaved = now;
			    	}
			    	downloader.addDownloaded(count);
                }
			    threadfile.close();
			    inputStream.close();
			    this.finished=true;
			}catch (Exception e) {
				downloader.saveBlockProgress(this.blockIndex, downloaded);
				try{
					if(threadfile!=null)threadfile.close();
					if(inputStream!=null)inputStream.close();
				}catch (Exception e1) {
				}
				this.downloaded = -1;
			}
		}
	}

}
