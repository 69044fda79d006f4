package ads;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.zalneza.commonlib.ads.AdmobNetworkBinder;

/** Loads an adaptive banner after the first layout of its container, when the container's width is known. */
public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdmobNetworkBinder.BannerHolder holder;

    public BannerLayoutListener(AdmobNetworkBinder.BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup container = holder.containerRef.get();
        if (container == null) return;
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (holder.laidOut || holder.adView == null) return;
        holder.laidOut = true;
        AdmobNetworkBinder.BannerHolder.loadAdaptiveBanner(holder);
    }
}
