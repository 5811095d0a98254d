/*
 * Holds paths under external storage, three static maps shared across the process, and a
 * connectivity check. The paths are computed once, when the class is first loaded, from the
 * external storage directory at that moment.
 */
package app.strings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppPaths {
	
	public static final String externalDir=Environment.getExternalStorageDirectory().toString();
	public static final String appDir=externalDir+"/"+StringConstants.stringConstant33;
	public static final String appDataPath=StringConstants.stringConstant110;
	public static final String externalRootPath=Environment.getExternalStorageDirectory()+StringConstants.stringConstant131;
	public static final File externalRootDir=new File(externalRootPath);
	public static final File configFile=new File(externalRootPath,StringConstants.stringConstant36);
	
	/**
	 * Static, so every caller in the process shares one instance of each map.
	 */
	public static Map bitmapCache=new HashMap();
	public static Map pendingMap=new HashMap();
	
	public static Map dirCache=new HashMap();
	
	public static boolean isNetworkAvailable(Context context) {
		
    	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
    	NetworkInfo info = connectivity.getActiveNetworkInfo();
    	// getActiveNetworkInfo returns null when there is no active network, which maps to false
    	// here.
    	return info != null ? info.isAvailable() : false; 
	}
}
