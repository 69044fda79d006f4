/*
 * Robolectric tests that drive the one AdManager from AdsRuntime through a Home activity with
 * every ad feature turned on. They cover the consent status and banner at startup, the
 * interstitial gates (time since the last show, the extra first-launch delay, the per-session
 * count and ad-free purchases), dropping a destroyed activity's pending banner show, the answer
 * when a show fails, remote-config overrides, LevelPlay routing and unit choice from TCF answers.
 * All tests share the ads and interstitial fields, and awaySeconds backdates the session clock so
 * the time gates can be passed without waiting.
 */
package ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import core.AdsRuntime;
import events.AdsRefreshEvent;
import events.SessionResetEvent;
import kotlin.Unit;
import net.zalneza.commonlib.ads.AdmobNetworkBinder;
import net.zalneza.codewords.R;
import net.zalneza.wordgameslib.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import pa.BaseActivity;
import remoteconfig.RemoteConfig;
import tcf.TcfConsent;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Minimal BaseActivity that opts into startup dialogs, interstitials and the main-screen
     * banner, and inflates a layout that holds banner_container.
     */
    public static class Home extends BaseActivity {
        @Override public void onCreate(Bundle state) { super.onCreate(state); setContentView(R.layout.activity_with_fragment_container); }
        @Override public boolean showsStartupDialogs() { return true; }
        @Override public boolean loadsInterstitials() { return true; }
        @Override public boolean isBannerEnabled() { return true; }
        @Override public String getBannerId() { return "BANNER_MAIN_SCREEN"; }
    }

    final AdManager ads = AdsRuntime.Companion.adManager();
    final AdPlacement interstitial = ads.getPlacement("INTERSTITIAL", false);

    /**
     * Sets the last show to now minus the given seconds, so canShowInterstitial sees that much
     * elapsed time; the 1000L literal makes the product a long.
     */
    void awaySeconds(int seconds) { ads.session.setLastShownAt(System.currentTimeMillis() - seconds * 1000L); }

    @Test
    public void homeAsksConsentShowsBannerAndInterstitialsFollowTheRules() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // setup() runs onCreate with startup dialogs on, and the test expects consent status 2 and
        // an AdView as the banner container's first child.
        assertEquals(2, AdsRuntime.instance.getConsentState().getStatus());
        assertTrue(((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        // 180 + 300 = 480, so 479 s is one second short of the gate and 481 s is one second past
        // it.
        awaySeconds(479); // timing 180 s + first-launch delay 300 s
        assertFalse(ads.canShowInterstitial());
        awaySeconds(481);
        assertTrue(ads.canShowInterstitial());
        boolean[] dismissed = {false};
        // The Kotlin callback receives whether the ad was shown and must return Unit; idling the
        // main looper delivers the posted dismissal before the check.
        assertTrue(ads.showInterstitial(interstitial, home, null, shown -> { dismissed[0] = shown; return Unit.INSTANCE; }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertFalse(ads.canShowInterstitial()); // within the timing
        // 181 s clears the 180 s timing by one second.
        awaySeconds(181); // no first-launch delay once one was shown
        assertTrue(ads.canShowInterstitial());

        // A count of 10 blocks showing. The clock is backdated again after the reset, so the next
        // assert depends on the cap being cleared and not on timing.
        ads.session.setCount(10);
        assertFalse(ads.canShowInterstitial()); // per-session cap
        AdsRuntime.Companion.eventBus().post(new SessionResetEvent());
        awaySeconds(181);
        assertTrue(ads.canShowInterstitial());
        AdsRuntime.instance.billing.purchases.add("remove_ads");
        assertFalse(ads.canShowInterstitial()); // ad-free

        // destroy() must come before the refresh event, because the refresh is what processes the
        // queue and drops the show owned by the destroyed activity.
        assertEquals(1, ads.pendingShows.size());
        controller.destroy();
        AdsRuntime.Companion.eventBus().post(new AdsRefreshEvent());
        assertTrue(ads.pendingShows.isEmpty()); // the banner show of a destroyed activity is dropped
    }

    @Test
    public void anInterstitialThatFailsToShowStillAnswers() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        InterstitialAd ad = ((AdmobNetworkBinder) interstitial.getBinder()).interstitial;
        // Keeps the callback held before it is replaced; the replacement turns a dismissal into a
        // failure-to-show on that kept callback, so the completion lambda must run on the failure
        // path.
        FullScreenContentCallback sdk = ad.callback;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdDismissedFullScreenContent() { sdk.onAdFailedToShowFullScreenContent(new AdError()); }
        });
        boolean[] answered = {false};
        assertTrue(ads.showInterstitial(interstitial, home, null, shown -> { answered[0] = true; return Unit.INSTANCE; }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }

    @Test
    public void remoteConfigChangesTimingsAndUnits() {
        assertEquals("ca-app-pub-3940256099942544/1033173712", interstitial.getUnit().getAdId()); // the defaults
        RemoteConfig config = AdsRuntime.Companion.remoteConfig();
        // The served JSON also carries an empty web platform and an UNKNOWN placement, and the
        // test expects the fetch to still apply the INTERSTITIAL entry.
        config.remote.served.put("ads_interstitial_timings", "30, 60");
        config.remote.served.put("ad_placements", "{\"INTERSTITIAL\": {\"enabled\": false, \"platforms\": {\"googlePlay\":"
                + " {\"network\": \"admob\", \"adId\": \"fetched\"}, \"web\": {}}}, \"UNKNOWN\": {}}");
        config.fetch();
        assertArrayEquals(new int[]{30, 60}, ads.config.timings);
        assertEquals("fetched", interstitial.getUnit().getAdId());
        assertFalse(interstitial.getEnabled());
        config.remote.served.put("ads_interstitial_timings", "30, soon");
        config.fetch();
        assertArrayEquals(new int[]{30, 60}, ads.config.timings); // an unreadable value keeps the timings
    }

    @Test
    public void levelPlayUnitsAreServedThroughUnityBinder() {
        RemoteConfig config = AdsRuntime.Companion.remoteConfig();
        // unityLP for the interstitial and ironSource for the banner both lead to LevelPlay
        // objects. The fetch runs before MainActivity is built, so the banner is created with the
        // fetched unit lp_b.
        config.remote.served.put("ad_placements", "{\"INTERSTITIAL\": {\"platforms\": {\"googlePlay\": {\"network\": \"unityLP\", \"adId\": \"lp_i\"}}},"
                + " \"BANNER_MAIN_SCREEN\": {\"platforms\": {\"googlePlay\": {\"network\": \"ironSource\", \"adId\": \"lp_b\"}}}}");
        config.fetch();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("lp_b", ((LevelPlayBannerAdView) ((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0)).adUnitId);
        assertTrue(interstitial.getBinder() instanceof UnityBinder);
        assertTrue(ads.showInterstitial(ads.getPlacementOfType("INTERSTITIAL", 2, false), home, null, null));
    }

    @Test
    public void tcfAnswersChooseTheUnit() {
        // commit() writes synchronously, so selectAdUnit reads the new answers at once. The 755
        // vendor bits are all set, and hasBit(1, ...) reads charAt(0), which is '0', so purpose 1
        // fails and a different unit is chosen; all ones restores the default unit.
        TcfConsent.prefs().edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_VendorConsents", "1".repeat(755))
                .putString("IABTCF_PurposeConsents", "0111111111").commit(); // purpose 1 (store on device) refused
        ads.selectAdUnit(interstitial);
        assertEquals("ca-app-pub-3940256099942544/8691691433", interstitial.getUnit().getAdId());
        TcfConsent.prefs().edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        ads.selectAdUnit(interstitial);
        assertEquals("ca-app-pub-3940256099942544/1033173712", interstitial.getUnit().getAdId());
    }
}
