package com.ironsource.mediationsdk.adunit.listeners;

import com.ironsource.mediationsdk.adunit.instance.base.AdInstance;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface AdUnitListener extends BaseAdUnitListener {

    /**
     * Called after an ad has been successfully loaded.
     * @param adUnitInfo the ad instance associated to the loaded Ad.
     */
    void onAdReady(AdInstance<?> adUnitInfo);

    /**
     * Called after an ad has failed to load.
     * @param error Contains a {@link com.ironsource.mediationsdk.logger.IronSourceError} object which represents the reason of load fail.
     * @param adUnitInfo the ad instance associated to the loaded Ad.
     */
    @Override
    void onAdLoadFailed(IronSourceError error, AdInstance<?> adUnitInfo);

    /**
     * Called when an ad has been successfully shown.
     * @param adUnitInfo the ad instance associated to the displayed Ad.
     */
    void onAdShown(AdInstance<?> adUnitInfo);

    /**
     * Called after an ad has been dismissed.
     * @param adUnitInfo the ad instance associated to the displayed Ad.
     */
    void onAdClosed(AdInstance<?> adUnitInfo);

    /**
     * Called when the end user clicked on the ad.
     * @param adUnitInfo the ad instance associated to the clicked Ad.
     */
    @Override
    void onAdClicked(AdInstance<?> adUnitInfo);

    /**
     * Called after an ad has been opened.
     * @param adUnitInfo the ad instance associated to the opened Ad.
     */
    @Override
    void onAdOpened(AdInstance<?> adUnitInfo);

    /**
     * Called when an ad failed to show.
     * @param adUnitInfo the ad instance associated to the Ad that failed to show.
     */
    @Override
    void onAdShowFailed(AdInstance<?> adUnitInfo);

}
