// Stand-in for the ironSource SDK (not served): the Interstitial ad unit's configurations.
package com.ironsource.mediationsdk.model;

import com.ironsource.mediationsdk.utils.AuctionSettings;

public class InterstitialConfigurations {
    public AuctionSettings auctionSettings = new AuctionSettings();
    public int smartLoadAmount, smartLoadTimeout, delayLoadFailure, loadAttemptsLimit;
    public boolean collectBiddingDataAsync, trackNetworkState, waitForNetwork, externalEventsEnabled;
}
