/*
 * Holds the plugin's logging switches and passes every application and activity lifecycle event on
 * to each module whose Core flag is set. Each hook checks Core.useK, useP, useG, useM and useA at
 * call time. It then calls the matching module handlers in one fixed order, Adskit, Inapp,
 * GameServices, Mmusia, Analytics, for start-up and teardown alike. The verbose and debug flags
 * are public, static and mutable, so any code can switch logging on or off while the app is
 * running.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Configuration du projet
 */
final class Config {
    /**
     * Contructor vide cache
     */
    private Config() {
    }

    public final static String lib_version = "0.57";
    public final static String log_tag = "--== Plugin Unity ==--";
    public final static int build_date = 1416577671;
    /**
     * Controls whether the lifecycle trace lines in Adskit are logged.
     */
    public static boolean verbose = false;
    /**
     * Controls whether the per-call trace lines in the ad classes are logged, such as those in
     * Adskit.addAdView and in the AdLayoutMoPub lifecycle methods.
     */
    public static boolean debug = false;
    public static boolean throwError = false;

    // ----------------------------------------------------------------------------------------------------------------------
    // Events : Application (Si possible appliquez toujours vos modifs ici, afin de les garder au chaud en cas de MaJ)
    // ----------------------------------------------------------------------------------------------------------------------

    protected static final void Application_OnCreate(PluginApplication application) {
        // A module whose flag is off gets no events at all. When several modules are enabled,
        // Adskit has already handled the event by the time Inapp runs, and so on down the list.
        if (Core.useK)
            Adskit.Application_OnCreate(application);
        if (Core.useP)
            Inapp.Application_OnCreate(application);
        if (Core.useG)
            GameServices.Application_OnCreate(application);
        if (Core.useM)
            Mmusia.Application_OnCreate(application);
        if (Core.useA)
            Analytics.Application_OnCreate(application);
    }

    /**
     * Termination uses the creation order rather than reversing it, so Adskit terminates before
     * the modules that were created after it.
     */
    protected static final void Application_OnTerminate() {
        if (Core.useK)
            Adskit.Application_OnTerminate();
        if (Core.useP)
            Inapp.Application_OnTerminate();
        if (Core.useG)
            GameServices.Application_OnTerminate();
        if (Core.useM)
            Mmusia.Application_OnTerminate();
        if (Core.useA)
            Analytics.Application_OnTerminate();
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Events : Activite (Si possible appliquez toujours vos modifs ici, afin de les garder au chaud en cas de MaJ)
    // ----------------------------------------------------------------------------------------------------------------------

    protected static final void Activity_OnCreate(PluginActivity activity) {
        // The PluginActivity is passed unchanged to each enabled module. Adskit builds its overlay
        // on it here.
        if (Core.useK)
            Adskit.Activity_OnCreate(activity);
        if (Core.useP)
            Inapp.Activity_OnCreate(activity);
        if (Core.useG)
            GameServices.Activity_OnCreate(activity);
        if (Core.useM)
            Mmusia.Activity_OnCreate(activity);
        if (Core.useA)
            Analytics.Activity_OnCreate(activity);
    }

    /**
     * This uses the same order as Activity_OnCreate, so Analytics is the last module to see the
     * destroy event.
     */
    protected static final void Activity_OnDestroy() {
        if (Core.useK)
            Adskit.Activity_OnDestroy();
        if (Core.useP)
            Inapp.Activity_OnDestroy();
        if (Core.useG)
            GameServices.Activity_OnDestroy();
        if (Core.useM)
            Mmusia.Activity_OnDestroy();
        if (Core.useA)
            Analytics.Activity_OnDestroy();
    }

    /**
     * Pause and resume reach the modules in one order, so a module later in the list always pauses
     * after the earlier ones.
     */
    protected static final void Activity_OnPause() {
        if (Core.useK)
            Adskit.Activity_OnPause();
        if (Core.useP)
            Inapp.Activity_OnPause();
        if (Core.useG)
            GameServices.Activity_OnPause();
        if (Core.useM)
            Mmusia.Activity_OnPause();
        if (Core.useA)
            Analytics.Activity_OnPause();
    }

    /**
     * Resume reaches Adskit first, and its own handler resumes AdManager and then AdOgury.
     */
    protected static final void Activity_OnResume() {
        if (Core.useK)
            Adskit.Activity_OnResume();
        if (Core.useP)
            Inapp.Activity_OnResume();
        if (Core.useG)
            GameServices.Activity_OnResume();
        if (Core.useM)
            Mmusia.Activity_OnResume();
        if (Core.useA)
            Analytics.Activity_OnResume();
    }

    protected static final void Activity_OnStart() {
        if (Core.useK)
            Adskit.Activity_OnStart();
        if (Core.useP)
            Inapp.Activity_OnStart();
        if (Core.useG)
            GameServices.Activity_OnStart();
        if (Core.useM)
            Mmusia.Activity_OnStart();
        if (Core.useA)
            Analytics.Activity_OnStart();
    }

    /**
     * Stop, like every hook here, does nothing when all five Core flags are clear.
     */
    protected static final void Activity_OnStop() {
        if (Core.useK)
            Adskit.Activity_OnStop();
        if (Core.useP)
            Inapp.Activity_OnStop();
        if (Core.useG)
            GameServices.Activity_OnStop();
        if (Core.useM)
            Mmusia.Activity_OnStop();
        if (Core.useA)
            Analytics.Activity_OnStop();
    }

    /**
     * All three arguments go to each enabled module. Adskit's handler has an empty body, so for
     * Adskit the result is dropped.
     */
    protected static final void Activity_onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Core.useK)
            Adskit.Activity_onActivityResult(requestCode, resultCode, data);
        if (Core.useP)
            Inapp.Activity_onActivityResult(requestCode, resultCode, data);
        if (Core.useG)
            GameServices.Activity_onActivityResult(requestCode, resultCode, data);
        if (Core.useM)
            Mmusia.Activity_onActivityResult(requestCode, resultCode, data);
        if (Core.useA)
            Analytics.Activity_onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Configuration changes reach Adskit first, and Adskit forwards them to AdManager.
     */
    protected static final void Activity_onConfigurationChanged(Configuration config) {
        if (Core.useK)
            Adskit.Activity_onConfigurationChanged(config);
        if (Core.useP)
            Inapp.Activity_onConfigurationChanged(config);
        if (Core.useG)
            GameServices.Activity_onConfigurationChanged(config);
        if (Core.useM)
            Mmusia.Activity_onConfigurationChanged(config);
        if (Core.useA)
            Analytics.Activity_onConfigurationChanged(config);
    }
}
