/*
 * Passes each lifecycle event, activity result and configuration change of the Unity activity to
 * the Config hook of the same name. The calls keep the platform's order. On create, start, resume,
 * result and configuration change, super runs first and then Config. On pause, stop and destroy,
 * Config runs first and then super.
 */
package up;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity that Unity starts: hands every event to Config.
 */
public class PluginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and its density are stored before Config.Activity_OnCreate, so the modules
        // reached from it can already read them.
        Core.activity = this;
        Core.screenDensity = getResources().getDisplayMetrics().density;
        Config.Activity_OnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Config.Activity_OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Activity_OnResume();
    }

    @Override
    protected void onPause() {
        Config.Activity_OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Config.Activity_OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Config.Activity_OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Config.Activity_onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Config.Activity_onConfigurationChanged(newConfig);
    }
}
