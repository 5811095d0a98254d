package up.u.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * URLs of the icons being loaded; ImageLoader's task removes each when it is done.
 */
public class ImageState {
	/**
	 * A synchronized wrapper: iterating it still needs a lock on the set.
	 */
	public static Set pendingLoads = Collections.synchronizedSet(new HashSet());
}
