package ads;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import pa.BaseActivity;

/** One ad network: starts its SDK, loads and shows interstitials, shows and removes banners. */
public interface AdBinder {
    boolean isBannerEnabled();

    boolean isNativeEnabled();

    AdNetwork getNetworkType();

    void initialize();

    void showBanner(String unitId, BaseActivity hostActivity, ViewGroup container, boolean adaptive);

    void loadInterstitial(String unitId);

    boolean showInterstitial(String unitId, BaseActivity activity, Function0<Unit> onDismissed);

    boolean isInterstitialLoaded();

    void loadRewarded(String unitId);

    void destroyBanner(String unitId);

    void destroyNativeAd();

    /** The network is in use; none is switched off in this app. */
    default boolean isEnabled() { return true; }
}
