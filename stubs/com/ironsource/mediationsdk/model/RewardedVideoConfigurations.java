// Stand-in for the ironSource SDK (not served): the RewardedVideo ad unit's configurations.
package com.ironsource.mediationsdk.model;

import com.ironsource.mediationsdk.utils.AuctionSettings;

public class RewardedVideoConfigurations {
    public AuctionSettings auctionSettings = new AuctionSettings();
    public int smartLoadAmount, smartLoadTimeout, delayLoadFailure, loadAttemptsLimit, manualLoadInterval;
    public boolean collectBiddingDataAsync, trackNetworkState, waitForNetwork, externalEventsEnabled;
}
