package up;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Shared state of the plug-in: the activity, the screen density and the switches of the modules.
 */
public final class Core {
    /**
     * Contructor vide cache
     */
    private Core() {
    }

    /**
     * Name of the Unity object that receives the callbacks.
     */
    public final static String unity_object = "Plugin";

    /**
     * Set by PluginActivity.onCreate before the modules receive Activity_OnCreate.
     */
    public static Activity activity;
    /**
     * Stays 1 until PluginActivity.onCreate stores the display density.
     */
    public static float screenDensity = 1f;

    /**
     * Module switches: K Adskit, P Inapp, G GameServices, M Mmusia, A Analytics, Y AdOgury.
     */
    public static boolean useK = true;
    public static boolean useP = false;
    public static boolean useG = false;
    public static boolean useM = false;
    public static boolean useA = false;
    public static boolean useY = false;

    /**
     * Runs the runnable on the UI thread of the activity.
     */
    public static final void postRunnable(Runnable runnable) {
        // activity must be set; before PluginActivity.onCreate this throws NullPointerException.
        activity.runOnUiThread(runnable);
    }

    /**
     * Sends a message to Unity.
     */
    public static final void Callback(String method, String arg) {
        if (Config.debug)
            Debug.v("Core.Callback " + method + " " + arg);
        // Unity delivers the message only to a GameObject named unity_object that has a method of
        // that name.
        UnityPlayer.UnitySendMessage(unity_object, method, arg);
    }
}
