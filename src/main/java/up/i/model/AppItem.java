package up.i.model;

/**
 * One app of the panel's list, as read from the app list file by AppRegistry.
 */
public class AppItem {
	/** The app's download URL: the key of DownloadDatabase and of ChunkDownloader.progressLabels. */
	public String taskId;
	/** Its icon's URL. */
	public String url;
	public String fileName;
	public String title;
	public String customTitle;
	/**
	 * Null when there is nothing to launch; a tap on the row then downloads taskId.
	 */
	public String packageName;
}
