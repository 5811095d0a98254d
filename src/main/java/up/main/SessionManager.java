package up.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each session's data under its id, in the app's preferences.
 */
public class SessionManager {

	private static SessionManager instance;
	private final SharedPreferences prefs;

	private SessionManager(Context context) {
		prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context.getApplicationContext());
		}
		return instance;
	}

	public void save(String id, String data) {
		prefs.edit().putString(id, data).commit();
	}
}
