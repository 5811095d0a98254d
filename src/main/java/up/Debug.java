/*
 * Writes verbose and warning lines to the Android log under the tag Config.log_tag.
 */
package up;

import android.util.Log;

/**
 * Traces under Config.log_tag.
 */
final class Debug {
    private Debug() {
    }

    static final void v(String msg) {
        Log.v(Config.log_tag, msg);
    }

    static final void w(String msg) {
        Log.w(Config.log_tag, msg);
    }
}
