/*
 * Plays Unity's host side under Robolectric. It registers PluginActivity with orientation and
 * screen-size config changes, so a rotation reaches the running activity instead of recreating it.
 * It then creates three ad views and one interstitial through Adskit, and flushes the main looper
 * after the calls that post work. Finally it prints what the overlay holds in portrait and in
 * landscape, and lists the messages that UnityPlayer recorded.
 */
package up;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Start example: does Unity's part (application, activity, Adskit calls, a rotation) and prints
 * what Unity received and what the ad overlay holds. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = PluginApplication.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Unity's manifest lets its activity handle rotation itself.
        final ActivityInfo info = new ActivityInfo();
        info.name = PluginActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_SCREEN_LAYOUT;
        // This replaces the manifest's entry, so configurationChange below reads these
        // configChanges.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        final ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();

        // The show, hide and move calls below, and the loop in printOverlay, address these three
        // views as ids 0 to 2.
        Adskit.addAdView("admob-unit", 2, AdType.BANNER, 8);
        Adskit.addAdView("mopub-unit", 3, AdType.SQUARE, 5);
        Adskit.addAdView("debug-unit", 1, AdType.SMARTBANNER, 2);
        for (int id = 0; id < 3; id++)
            Adskit.showAds(id);
        // Afterwards id 1 is hidden and id 2 has position 7, which printOverlay reports as
        // visibility and adPos.
        Adskit.hideAds(1);
        Adskit.moveAds(2, 7);

        Adskit.addInterstitialAd("interstitial-unit");
        Adskit.preloadInterstitialAd(0);
        // This runs the work the preload posted to the main looper before the show is asked for.
        idle();
        Adskit.showInterstitialAd(0);
        idle();

        printOverlay("portrait", controller.get());
        // The "+land" qualifier switches the orientation, and configurationChange passes the new
        // configuration to the activity that already exists.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        printOverlay("landscape", controller.get());
        System.out.println("== Unity received");
        for (String message : UnityPlayer.messages)
            System.out.println("  " + message);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printOverlay(String title, PluginActivity activity) {
        // The overlay is the first child of the activity's content view.
        final ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== " + title + ": overlay " + overlay.getWidth() + "x" + overlay.getHeight() + " holds");
        // Ids are tried from 0 upward, and the loop stops at the first id with no ad.
        for (int id = 0; AdManager.get(id) != null; id++) {
            final AdLayoutHub hub = (AdLayoutHub) AdManager.get(id);
            System.out.println("  id " + id + ": " + hub.getAdLayout().getClass().getSimpleName() + " position " + hub.adPos
                    + (hub.getVisibility() == View.VISIBLE ? " shown " : " hidden ")
                    + hub.getWidth() + "x" + hub.getHeight() + " at " + hub.getLeft() + "," + hub.getTop());
        }
    }
}
