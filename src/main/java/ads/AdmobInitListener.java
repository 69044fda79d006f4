/*
 * Runs once Google Mobile Ads reports that it has started. It replays the requests the binder kept
 * in its pending fields while it was not ready: one interstitial, one rewarded and one banner.
 * After that it clears all three fields.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import net.zalneza.commonlib.ads.AdmobNetworkBinder;

/** Once Google Mobile Ads has started, the binder is ready and makes the requests that waited for it. */
public final class AdmobInitListener implements OnInitializationCompleteListener {
    public final AdmobNetworkBinder binder;

    public AdmobInitListener(AdmobNetworkBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // Ready is set first, so the load and show calls below see a started binder.
        binder.ready = true;
        if (binder.pendingInterstitialId != null) binder.loadInterstitial(binder.pendingInterstitialId);
        if (binder.pendingRewardedId != null) binder.loadRewarded(binder.pendingRewardedId);
        AdmobNetworkBinder.PendingBanner banner = binder.pendingBanner;
        // The banner holds its activity and container through references that may have been
        // cleared by now. It is shown only if both are still present; otherwise it is dropped.
        if (banner != null && banner.activityRef.get() != null && banner.containerRef.get() != null)
            binder.showBanner(banner.unitId, banner.activityRef.get(), banner.containerRef.get(), banner.adaptive);
        // The pending fields are cleared even when a request was skipped, so a later start does
        // not replay it.
        binder.pendingInterstitialId = binder.pendingRewardedId = null;
        binder.pendingBanner = null;
    }
}
