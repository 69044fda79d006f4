package com.ironsource.mediationsdk.adunit.listeners;

import com.ironsource.mediationsdk.adunit.instance.base.AdInstance;
import com.ironsource.mediationsdk.adunit.instance.base.FullscreenAdInstance;
import com.ironsource.mediationsdk.adunit.instance.base.RewardedAdInstance;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Rewarded video callbacks. Load, show and close arrive through the fullscreen variants taking
 * FullscreenAdInstance. Click, open and show failure keep the AdInstance forms from
 * AdUnitListener.
 */
public interface RewardedVideoListener extends FullscreenAdUnitListener {

    /**
     * Called after an ad has been successfully loaded.
     * @param adUnitInfo the ad instance associated to the loaded Ad.
     */
    @Override
    void onFullscreenAdReady(FullscreenAdInstance<?> adUnitInfo);

    /**
     * Called after an ad has failed to load.
     * @param error Contains a {@link com.ironsource.mediationsdk.logger.IronSourceError} object which represents the reason of load fail.
     * @param adUnitInfo the ad instance associated to the loaded Ad.
     */
    @Override
    void onFullscreenAdLoadFailed(IronSourceError error, FullscreenAdInstance<?> adUnitInfo);

    /**
     * Both this and onFullscreenAdLoadFailed are abstract here, so an implementation must handle a
     * load failure reported through either one.
     */
    @Override
    void onAdLoadFailed(IronSourceError error, AdInstance<?> adUnitInfo);

    /**
     * Called when an ad has been successfully shown.
     * @param adUnitInfo the ad instance associated to the displayed Ad.
     */
    @Override
    void onFullscreenAdShown(FullscreenAdInstance<?> adUnitInfo);

    /**
     * Called when an ad has been dismissed.
     * @param adUnitInfo the ad instance associated to the displayed Ad.
     */
    @Override
    void onFullscreenAdClosed(FullscreenAdInstance<?> adUnitInfo);

    /**
     * Redeclared from a parent interface; it has no description of its own here.
     */
    @Override
    void onFullscreenAdVisible(FullscreenAdInstance<?> adUnitInfo);

    /**
     * [Extends AdUnitListener] called when the end user clicked on the ad.
     * @param adUnitInfo the ad instance associated to the clicked Ad.
     */
    @Override
    void onAdClicked(AdInstance<?> adUnitInfo);

    /**
     * [Extends AdUnitListener] called after an ad has been opened.
     * @param adUnitInfo the ad instance associated to the opened Ad.
     */
    @Override
    void onAdOpened(AdInstance<?> adUnitInfo);

    /**
     * [Extends AdUnitListener] called when an ad failed to show.
     * @param adUnitInfo the ad instance associated to the Ad that failed to show.
     */
    @Override
    void onAdShowFailed(AdInstance<?> adUnitInfo);

    /**
     * Called with the placement of a rewarded ad.
     * @param adUnitInfo the ad instance associated to the reward ad.
     * @param placement holds the rewarded video placement information
     */
    void onRewardedVideoPlacement(RewardedAdInstance<?> adUnitInfo, Placement placement);

    /**
     * The public modifier is implicit on interface methods and changes nothing.
     */
    @Override
    public String getDynamicUserId();
}
