// Stand-in for the ironSource SDK (not served): the callbacks every ad unit listener has.
package com.ironsource.mediationsdk.adunit.listeners;

import com.ironsource.mediationsdk.adunit.instance.base.AdInstance;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BaseAdUnitListener {
    void onAdLoadFailed(IronSourceError error, AdInstance<?> adUnitInfo);

    void onAdClicked(AdInstance<?> adUnitInfo);

    void onAdOpened(AdInstance<?> adUnitInfo);

    void onAdShowFailed(AdInstance<?> adUnitInfo);
}
