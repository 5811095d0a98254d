// Stand-in for the Unity engine's UnityPlayer (not rebuilt): UnitySendMessage logs each message
// and keeps it in a list that a run can read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * Messages received, each as "object.method(arg)".
     */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String object, String method, String arg) {
        final String message = object + "." + method + "(" + arg + ")";
        Log.i("UnityPlayer", message);
        messages.add(message);
    }
}
