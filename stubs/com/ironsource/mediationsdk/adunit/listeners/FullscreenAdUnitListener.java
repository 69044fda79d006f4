// Stand-in for the ironSource SDK (not served): the callbacks of a full-screen ad unit listener.
package com.ironsource.mediationsdk.adunit.listeners;

import com.ironsource.mediationsdk.adunit.instance.base.FullscreenAdInstance;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface FullscreenAdUnitListener extends BaseAdUnitListener {
    void onFullscreenAdReady(FullscreenAdInstance<?> adUnitInfo);

    void onFullscreenAdLoadFailed(IronSourceError error, FullscreenAdInstance<?> adUnitInfo);

    void onFullscreenAdShown(FullscreenAdInstance<?> adUnitInfo);

    void onFullscreenAdClosed(FullscreenAdInstance<?> adUnitInfo);

    void onFullscreenAdVisible(FullscreenAdInstance<?> adUnitInfo);

    String getDynamicUserId();
}
