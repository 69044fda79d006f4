/*
 * Runs LevelPlay ads for the app. initialize starts the SDK with the app key, and onInitSuccess
 * marks the binder ready and replays any interstitial load that arrived too early. Only one
 * interstitial object is held at a time and it is reused while its unit id stays the same.
 * showInterstitial keeps the caller's callback, and onAdClosed runs it when the ad closes. Banners
 * are kept in a map by unit id, so each id has at most one live view.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import pa.BaseActivity;

/** The LevelPlay (Unity) network: interstitials and banners; the app has no rewarded or native LevelPlay placements. */
public final class UnityBinder implements AdBinder, LevelPlayInitListener, LevelPlayInterstitialAdListener {
    public final Context context;
    public final UnitySettings settings;
    /**
     * Maps each unit id to its banner view. destroyBanner removes the entry and destroys the view.
     */
    public final HashMap<String, LevelPlayBannerAdView> banners = new HashMap<>();
    public LevelPlayInterstitialAd interstitial;
    /**
     * Holds the callback from the last showInterstitial, which onAdClosed then runs.
     */
    public Function0<Unit> dismissCallback;
    /**
     * Only one id is kept, so if several loads arrive before init, only the last one is replayed.
     */
    public String pendingInterstitialId;
    public boolean ready;

    public UnityBinder(Context context, UnitySettings settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override public boolean isBannerEnabled() { return true; }
    @Override public boolean isNativeEnabled() { return false; }
    @Override public AdNetwork getNetworkType() { return AdNetwork.UnityLevelPlay; }

    @Override
    public void initialize() {
        LevelPlay.init(context, new LevelPlayInitRequest.Builder(settings.appKey).build(), this);
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration configuration) {
        // Ready is set before the replay, so loadInterstitial loads the ad instead of queueing it
        // again.
        ready = true;
        if (pendingInterstitialId != null) loadInterstitial(pendingInterstitialId);
        pendingInterstitialId = null;
    }

    @Override
    public void loadInterstitial(String unitId) {
        // Until the SDK is ready, the unit id is only queued for onInitSuccess.
        if (!ready) {
            pendingInterstitialId = unitId;
            return;
        }
        // A new ad object is made only when there is none yet or the unit id has changed. For
        // example, loading "A" and then "B" replaces the "A" object.
        if (interstitial == null || !interstitial.getAdUnitId().equals(unitId)) {
            interstitial = new LevelPlayInterstitialAd(unitId);
            interstitial.setListener(this);
        }
        // An ad that is already ready is not loaded again.
        if (!interstitial.isAdReady()) interstitial.loadAd();
    }

    @Override
    public boolean showInterstitial(String unitId, BaseActivity activity, Function0<Unit> onDismissed) {
        // Returns false without showing anything when no ad is ready, so the caller can go on
        // without an ad.
        if (!isInterstitialLoaded()) return false;
        dismissCallback = onDismissed;
        interstitial.showAd(activity);
        return true;
    }

    @Override
    public void onAdClosed(LevelPlayAdInfo adInfo) {
        if (dismissCallback != null) dismissCallback.invoke();
    }

    @Override
    public boolean isInterstitialLoaded() { return interstitial != null && interstitial.isAdReady(); }

    @Override
    public void showBanner(String unitId, BaseActivity hostActivity, ViewGroup container, boolean adaptive) {
        LevelPlayBannerAdView banner = banners.get(unitId);
        // If the same unit already sits in this container, the call does nothing. If it sits in a
        // different container, it is rebuilt there.
        if (banner != null && banner.getParent() == container) return;
        // Clears any older view for this id, so the map never holds two views for one id.
        destroyBanner(unitId);
        banner = new LevelPlayBannerAdView(hostActivity, unitId);
        container.addView(banner);
        banner.loadAd();
        banners.put(unitId, banner);
    }

    @Override
    public void destroyBanner(String unitId) {
        // Removing the entry first means a second destroy for the same id returns early.
        LevelPlayBannerAdView banner = banners.remove(unitId);
        if (banner == null) return;
        // The view is taken out of its parent before it is destroyed, so the layout no longer
        // holds a destroyed banner.
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        banner.destroy();
    }

    @Override public void loadRewarded(String unitId) { }
    @Override public void destroyNativeAd() { }
}
