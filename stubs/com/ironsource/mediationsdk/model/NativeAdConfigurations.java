// Stand-in for the ironSource SDK (not served): the NativeAd ad unit's configurations.
package com.ironsource.mediationsdk.model;

import com.ironsource.mediationsdk.utils.AuctionSettings;

public class NativeAdConfigurations {
    public AuctionSettings auctionSettings = new AuctionSettings();
    public int smartLoadAmount, delayLoadFailure, loadAttemptsLimit;
    public long smartLoadTimeoutMillis;
    public boolean collectBiddingDataAsync, trackNetworkState, waitForNetwork, externalEventsEnabled;
}
