package up;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Hooks of the Analytics module that Config calls when Core.useA is set; the module is not part of
 * this code.
 */
final class Analytics {
    private Analytics() {
    }

    protected static final void Application_OnCreate(PluginApplication application) {
    }

    protected static final void Application_OnTerminate() {
    }

    protected static final void Activity_OnCreate(PluginActivity activity) {
    }

    protected static final void Activity_OnDestroy() {
    }

    protected static final void Activity_OnPause() {
    }

    protected static final void Activity_OnResume() {
    }

    protected static final void Activity_OnStart() {
    }

    protected static final void Activity_OnStop() {
    }

    protected static final void Activity_onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected static final void Activity_onConfigurationChanged(Configuration config) {
    }
}
