// Stand-in for the ironSource SDK (not served): the base of the *AdManagerData classes, keeping its ad unit and load config.
package com.ironsource.mediationsdk.adunit.managerdata;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.manager.loading.LoadConfig;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ironsource.mediationsdk.utils.AuctionSettings;
import java.util.List;

public abstract class AdUnitManagerData {
    public final IronSource.AD_UNIT adUnit;
    public final LoadConfig loadConfig;

    public AdUnitManagerData(IronSource.AD_UNIT adUnit, String userId, List<? extends NetworkSettings> providerList,
            AuctionSettings auctionSettings, int smartLoadAmount, int smartLoadTimeout, int delayLoadFailure,
            int loadAttemptsLimit, int manualLoadInterval, LoadConfig loadConfig, boolean collectBiddingDataAsync,
            boolean trackNetworkState, boolean waitForNetwork, boolean externalEventsEnabled) {
        this.adUnit = adUnit;
        this.loadConfig = loadConfig;
    }

    public abstract String getUserId();

    public abstract List<NetworkSettings> getProviderList();
}
