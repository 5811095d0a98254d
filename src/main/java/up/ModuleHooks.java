package up;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The hooks that Config calls on a module; each does nothing here. The modules that are not part
 * of this code (Inapp, GameServices, Mmusia, Analytics) take them as they are.
 */
abstract class ModuleHooks {
    /**
     * These are static, so a module's own version hides rather than overrides them. It is reached
     * only when called through that module's class name.
     */
    protected static void Application_OnCreate(PluginApplication application) {
    }

    protected static void Application_OnTerminate() {
    }

    protected static void Activity_OnCreate(PluginActivity activity) {
    }

    protected static void Activity_OnDestroy() {
    }

    protected static void Activity_OnPause() {
    }

    protected static void Activity_OnResume() {
    }

    protected static void Activity_OnStart() {
    }

    protected static void Activity_OnStop() {
    }

    protected static void Activity_onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected static void Activity_onConfigurationChanged(Configuration config) {
    }
}
