package up.u.cache;

/**
 * Receives the number of bytes downloaded so far.
 */
public interface ProgressListener {
	/**
	 * Called about once a second by the download loop with the running total.
	 */
	void onProgress(int progress);
}
