package up.u;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Notifications of both download engines, and opening a link.
 */
public class NotificationHelper {

	private static final String CHANNEL = "downloads";

	/**
	 * Shows a notification that opens intent when touched. An id of -1 takes one per tag and
	 * type, so the notifications of different downloads stay apart.
	 */
	public static void showNotification(int icon, Context context, String text, int type, int flags, Intent intent,
			String tag, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (id == -1) {
			// For example, tag "Apps" and type 1 hash "Apps1"; equal strings give the same id, so
			// a later call replaces that notification, though different strings can rarely
			// collide.
			id = (tag + type).hashCode();
		}
		Notification.Builder builder = builder(context);
		builder.setSmallIcon(icon).setContentTitle(tag).setContentText(text);
		if (intent != null) {
			// The id as request code keeps each notification's PendingIntent apart; FLAG_IMMUTABLE
			// is required for new PendingIntents from Android 12.
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		Notification notification = builder.build();
		// OR'd in after build, so the caller's flags, such as FLAG_AUTO_CANCEL, add to the
		// builder's.
		notification.flags |= flags;
		nm.notify(id, notification);
	}

	/**
	 * A builder on the downloads' channel, which is made first where the system has channels.
	 */
	public static Notification.Builder builder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that exists only updates its name, so calling this every time is
			// harmless.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
			return new Notification.Builder(context, CHANNEL);
		}
		return new Notification.Builder(context);
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/**
	 * Opens the url in the app that views it.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Required because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Throws ActivityNotFoundException when no app handles the url.
		context.startActivity(intent);
	}
}
