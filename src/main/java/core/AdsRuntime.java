/*
 * Sets up app-wide state when the process starts: the static instance, tracking of the current
 * activity, the ad services and a rate controller made on demand. onCreate sets instance first,
 * because startAds registers the ad manager through Companion, which reads instance. Activity
 * callbacks record the resumed activity and the pause time, and on resume checkSession posts a
 * SessionResetEvent after a long enough absence. Several members cast the instance to
 * AppController, so the application must be one.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Method;

import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import ads.AdManager;
import ads.AdPlacement;
import ads.AdmobSettings;
import ads.UnitySettings;
import billing.BillingManager;
import consent.ConsentState;
import events.SessionResetEvent;
import rateapp.ConsentHolder;
import rateapp.RateController;
import remoteconfig.RemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** The running application: holds itself, the current activity, the event bus and the app-wide services. */
public abstract class AdsRuntime extends Application implements Application.ActivityLifecycleCallbacks {
    public static AdsRuntime instance;

    public Activity currentActivity;
    public final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        startAds();
    }

    public static final class Companion {
        public static AdsRuntime getInstance() { return instance; }

        public static EventBus eventBus() { return instance.eventBus; }

        /** Registers an object that has @Subscribe methods; others are left alone. */
        public static void register(Object subscriber, boolean on) {
            // Only public methods, inherited ones included, are checked; the first @Subscribe
            // method found decides: it registers when on and not yet registered, else unregisters,
            // then returns, so a subscriber without one never joins the bus.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    if (on && !instance.eventBus.isRegistered(subscriber)) instance.eventBus.register(subscriber);
                    else if (!on) instance.eventBus.unregister(subscriber);
                    return;
                }
            }
        }

        public static RemoteConfig remoteConfig() { return instance.remoteConfig; }

        public static AdManager adManager() { return instance.adManager; }

        /** Something was bought. */
        public static boolean isPremium() { return instance.billing.getActiveCount() > 0; }

        // Rate prompts: made on first use from the app's default policy and placements
        public static RateController rateController() {
            // Built on the first call and reused after that, so the policy and prompts are read
            // only once.
            if (instance.rateController == null) instance.rateController = new RateController(instance,
                    ((AppController) instance).getDefaultPolicy(), ((AppController) instance).getScheduledPrompts());
            return instance.rateController;
        }
    }

    public static final class Provider {
        public static AdsRuntime getInstance() { return instance; }
    }

    @Override public void onActivityResumed(Activity activity) { currentActivity = activity; checkSession(); }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is still the current one, so an older activity
        // destroyed after a newer one resumed leaves the newer one in place.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    /**
     * Each pause stamps the time that checkSession measures from on the next resume.
     */
    @Override public void onActivityPaused(Activity activity) { pausedAt = System.currentTimeMillis(); }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    // Billing: the purchases known from the billing service.
    public final BillingManager billing = new BillingManager();

    public BillingManager getBilling() { return billing; }

    // Ads: remote config, consent holder, ad manager, ad sessions
    public static final long SESSION_GAP_MS = 30 * 60 * 1000L;
    public RemoteConfig remoteConfig;
    public ConsentHolder consentHolder;
    public AdManager adManager;
    public long pausedAt;

    /** Reads the remote config defaults, creates the ad manager with its placements and fetches the config. */
    public void startAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        remoteConfig = new RemoteConfig(this);
        consentHolder = new ConsentHolder(prefs);
        // This runs inside AdsRuntime.onCreate, before AppController.onCreate goes past its super
        // call, so getApiKey must not rely on the fields AppController sets there.
        AdManager.AdConfig config = new AdManager.AdConfig(new int[]{180}, 300, 10, new AdmobSettings(true, null), new UnitySettings(((AppController) this).getApiKey()),
                "ads_interstitial_timings", "ads_interstitial_extra_delay_first_launch", "ads_interstitial_max_per_session");
        adManager = new AdManager(this, prefs, config, new AdPlacement[]{new AdPlacement("INTERSTITIAL", 2),
                new AdPlacement("BANNER_MAIN_SCREEN", 1), new AdPlacement("BANNER_PUZZLE_LIST", 1)});
        Companion.register(adManager, true);
        remoteConfig.fetch();
    }

    /** Back after SESSION_GAP_MS or more away from the app: a new ad session. */
    public void checkSession() {
        // pausedAt is 0 until the first pause, so the first resume posts nothing; for example, a
        // pause at 1,000,000 ms and a resume at 2,800,000 ms leave a gap of 1,800,000, exactly
        // SESSION_GAP_MS, so a reset is posted.
        if (pausedAt > 0 && System.currentTimeMillis() - pausedAt >= SESSION_GAP_MS) eventBus.post(new SessionResetEvent());
    }

    /**
     * Null until AppController.onCreate calls createConsentState, which comes after startAds has
     * run.
     */
    public ConsentState getConsentState() { return ((AppController) this).consentState; }

    public ConsentHolder getConsentHolder() { return consentHolder; }

    public RateController rateController;
}
