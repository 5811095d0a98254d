/*
 * Drives the Adskit static API inside a Robolectric activity and checks what lands in the overlay
 * and in UnityPlayer.messages. Each addAdView call takes the next id, from 0 up. AdManager.get(id)
 * returns the placed layout, whose inner layout depends on the provider number, and the tests read
 * its child views, layout rules and visibility. Interstitials have their own ids and report
 * loading and closing as Unity messages, which arrive only after the main looper is idled. setUp
 * builds a fresh activity for each test and clears the recorded messages.
 */
package up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = PluginApplication.class, qualifiers = "hdpi")
public class AdskitTest {
    private ActivityController<PluginActivity> controller;

    @Before
    public void setUp() {
        // As Unity's manifest does, the activity handles rotation itself.
        final ActivityInfo info = new ActivityInfo();
        info.name = PluginActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Listing these changes makes configurationChange call onConfigurationChanged on the same
        // activity instead of recreating it, so the ad layouts stay in place across rotation.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_SCREEN_LAYOUT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        // The message list is static, so it is cleared after setup; messages from building the
        // activity are not counted either.
        UnityPlayer.messages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdLayout inner(int id) {
        // The layout AdManager keeps for an id wraps the provider's AdLayout, and the tests look
        // inside that inner layout for the ad view.
        return ((AdLayoutHub) AdManager.get(id)).getAdLayout();
    }

    @Test
    public void lifecycleReachesTheAdLayouts() {
        assertSame(controller.get(), Core.activity);
        // The hdpi qualifier on the class gives a density of 1.5.
        assertEquals(1.5f, Core.screenDensity, 0f);
        assertSame(Adskit.overlay, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        Adskit.addAdView("unit", 2, AdType.BANNER, 8);
        Adskit.showAds(0);
        assertEquals(1, inner(0).getChildCount());
        controller.pause();
        // Pausing takes the ad view out of its layout, and resuming puts it back.
        assertEquals(0, inner(0).getChildCount());
        controller.resume();
        assertEquals(1, inner(0).getChildCount());
    }

    @Test
    public void bannersArePlacedShownHiddenAndMovedById() {
        Adskit.addAdView("a", 2, AdType.BANNER, 8);
        Adskit.addAdView("m", 3, AdType.SQUARE, 1);
        Adskit.addAdView("d", 1, AdType.LARGEBANNER, 10, 20);
        // Provider 2 gives the mediation layout, 3 gives MoPub and 1 gives the debug layout.
        assertTrue(inner(0) instanceof AdLayoutAdMobMediation);
        assertTrue(inner(1) instanceof AdLayoutMoPub);
        assertTrue(inner(2) instanceof AdLayoutDebug);
        int[] rules = AdManager.get(0).lParams.getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        final View box = inner(2).getChildAt(0);
        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) box.getLayoutParams();
        // At a density of 1.5, 702 by 90 px is 468 by 60 dp. The margins equal the two trailing
        // arguments of addAdView, unscaled.
        assertEquals(Arrays.asList(702, 90, 10, 20), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));

        Adskit.showAds(1);
        assertEquals(View.VISIBLE, AdManager.get(1).getVisibility());
        Adskit.hideAds(1);
        assertEquals(View.GONE, AdManager.get(1).getVisibility());

        final AdLayout moved = AdManager.get(1);
        Adskit.moveAds(1, 9);
        // Moving keeps the same layout object and adds no child to the overlay. Only its rules
        // change: after the move, bottom and right are set and top is unset.
        assertSame(moved, AdManager.get(1));
        assertEquals(3, Adskit.overlay.getChildCount());
        rules = moved.lParams.getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void interstitialReportsLoadedAndClosed() {
        Adskit.addInterstitialAd("first");
        Adskit.addInterstitialAd("second");
        Adskit.preloadInterstitialAd(1);
        idle();
        Adskit.showInterstitialAd(1);
        idle();
        // Loaded is reported after the preload and closed after the show, each only once the main
        // looper runs; id 1 is the second unit.
        assertEquals(Arrays.asList("Plugin.Adskit_onInterstitialAdLoaded(1)", "Plugin.Adskit_onInterstitialAdClosed(1)"), UnityPlayer.messages);
        // the closed ad is used up: a show without a new load does nothing, and the slot shows after one
        Adskit.showInterstitialAd(1);
        idle();
        Adskit.preloadInterstitialAd(1);
        idle();
        Adskit.showInterstitialAd(1);
        idle();
        assertEquals(Arrays.asList("Plugin.Adskit_onInterstitialAdLoaded(1)", "Plugin.Adskit_onInterstitialAdClosed(1)",
                "Plugin.Adskit_onInterstitialAdLoaded(1)", "Plugin.Adskit_onInterstitialAdClosed(1)"), UnityPlayer.messages);
    }

    @Test
    public void rotationRebuildsSmartBannersOnlyAndNothingShowsBeforeShowAds() {
        Adskit.addAdView("a", 2, AdType.BANNER, 2);
        Adskit.addAdView("s", 2, AdType.SMARTBANNER, 8);
        Adskit.addAdView("d", 1, AdType.SMARTBANNER, 5);
        Adskit.addAdView("m", 3, AdType.SMARTBANNER, 1);
        Adskit.addAdView("x", 3, AdType.SMARTBANNER, 10, 20);
        final View banner = inner(0).getChildAt(0);
        final View smart = inner(1).getChildAt(0);
        final int width = inner(2).getChildAt(0).getLayoutParams().width;
        // Ads are added hidden, so nothing shows until showAds.
        for (int id = 0; id < 5; id++)
            assertFalse(inner(id).getChildAt(0).isShown());
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape reaches the activity through onConfigurationChanged, because of the
        // configChanges set in setUp.
        controller.configurationChange();
        assertSame(banner, inner(0).getChildAt(0));
        // The plain banner keeps its view while the smart banner gets a new one, and the debug
        // smart banner becomes wider in landscape.
        assertNotSame(smart, inner(1).getChildAt(0));
        assertTrue(inner(2).getChildAt(0).getLayoutParams().width > width);
        for (int id = 0; id < 5; id++) {
            assertFalse(inner(id).getChildAt(0).isShown());
            Adskit.showAds(id);
            assertTrue(inner(id).getChildAt(0).isShown());
        }
        // the rebuilt MoPub banner keeps its place
        assertEquals(20, ((ViewGroup.MarginLayoutParams) inner(4).getChildAt(0).getLayoutParams()).topMargin);
    }

    @Test
    public void badTypeThrowsForEveryProvider() {
        for (final int provider : new int[] {1, 2, 3}) {
            // Type 6 is rejected for every provider with the same message.
            final RuntimeException e = assertThrows(RuntimeException.class, () -> Adskit.addAdView("x", provider, 6, 1));
            assertEquals("Bad AdType : 6", e.getMessage());
        }
    }

    @Test
    public void unknownIdsAreIgnored() {
        // Only id 0 exists, so ids 1, -1 and 5 and interstitial 0 match nothing. The calls must
        // neither throw nor change the overlay or send a message.
        Adskit.addAdView("a", 1, AdType.BANNER, 1);
        Adskit.showAds(1);
        Adskit.hideAds(-1);
        Adskit.requeryAds(5);
        Adskit.moveAds(1, 9);
        Adskit.preloadInterstitialAd(0);
        Adskit.showInterstitialAd(0);
        idle();
        assertEquals(1, Adskit.overlay.getChildCount());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void showBeforeLoadDoesNothing() {
        Adskit.addInterstitialAd("unit");
        // Showing an interstitial that was never preloaded sends no message.
        Adskit.showInterstitialAd(0);
        idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
