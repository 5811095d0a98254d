package up.main;

/**
 * State shared by the app's screens.
 */
public class ActivityController {

	/** When set, the list shows an installed app's own label and icon. */
	public static boolean extraItemsAdded = false;
}
