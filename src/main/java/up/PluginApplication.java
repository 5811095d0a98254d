package up;

import android.app.Application;

/**
 * Application that Unity starts: hands its events to Config.
 */
public class PluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, so Config gets an Application that is fully created.
        Config.Application_OnCreate(this);
    }

    @Override
    public void onTerminate() {
        // Config hears of the end before the platform's own teardown runs.
        Config.Application_OnTerminate();
        super.onTerminate();
    }
}
