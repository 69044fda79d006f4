// Stand-in for the ironSource SDK (not served): the Banner ad unit's configurations.
package com.ironsource.mediationsdk.model;

import com.ironsource.mediationsdk.utils.AuctionSettings;

public class BannerConfigurations {
    public AuctionSettings auctionSettings = new AuctionSettings();
    public int smartLoadAmount, delayLoadFailure, loadAttemptsLimit, refreshIntervalSeconds;
    public long smartLoadTimeoutMillis;
    public boolean collectBiddingDataAsync, trackNetworkState, waitForNetwork, externalEventsEnabled;
}
