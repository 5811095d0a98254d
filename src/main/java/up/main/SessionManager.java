package up.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each session's data under its id, in the app's preferences.
 */
public class SessionManager {

	private final SharedPreferences prefs;

	private SessionManager(Context context) {
		prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
	}

	public static SessionManager getInstance(Context context) {
		// A new wrapper on every call; the "sessions" preferences file behind it is shared.
		return new SessionManager(context);
	}

	public void save(String id, String data) {
		// commit writes on the calling thread and waits for the disk.
		prefs.edit().putString(id, data).commit();
	}
}
