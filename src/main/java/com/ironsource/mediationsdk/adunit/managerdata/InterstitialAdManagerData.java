/*
 * Packages the interstitial ad unit's user id, provider list and configurations for the shared ad
 * unit manager data. It builds a MANUAL load config with -1L in its interval argument, and the
 * fields keep the raw inputs for the getters, equals, hashCode and toString.
 */
package com.ironsource.mediationsdk.adunit.managerdata;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.manager.loading.LoadConfig;
import com.ironsource.mediationsdk.model.InterstitialConfigurations;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdManagerData extends AdUnitManagerData {

    public final String userId;
    public final List<NetworkSettings> providerList;
    public final InterstitialConfigurations configs;

    public InterstitialAdManagerData(String userId, List<? extends NetworkSettings> providerList,
                                     InterstitialConfigurations configs) {
        // smartLoadTimeout is passed as is, unlike the banner and native data, which divide a
        // millisecond value by 1000. -1L fills the argument where the banner passes its refresh
        // interval. A null configs fails here, before any field is set.
        super(IronSource.AD_UNIT.INTERSTITIAL, userId, providerList,
                configs.auctionSettings, configs.smartLoadAmount, configs.smartLoadTimeout,
                configs.delayLoadFailure, configs.loadAttemptsLimit, -1,
                new LoadConfig(LoadConfig.LoadMode.MANUAL,
                        configs.auctionSettings.loadOnShowStart, configs.auctionSettings.delayBeforeLoad, -1L),
                configs.collectBiddingDataAsync, configs.trackNetworkState, configs.waitForNetwork,
                configs.externalEventsEnabled);
        this.userId = userId;
        // Only the static type changes; the field holds the caller's list itself.
        this.providerList = (List<NetworkSettings>) providerList;
        this.configs = configs;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public List<NetworkSettings> getProviderList() {
        return providerList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InterstitialAdManagerData)) {
            return false;
        }
        InterstitialAdManagerData other = (InterstitialAdManagerData) o;
        // areEqual is null-safe, so matching nulls in userId or providerList count as equal;
        // configs cannot be null once constructed.
        return Intrinsics.areEqual(userId, other.userId)
                && Intrinsics.areEqual(providerList, other.providerList)
                && Intrinsics.areEqual(configs, other.configs);
    }

    @Override
    public int hashCode() {
        // Same 31-based combination as the banner data; for example, a null user id and a null
        // list give configs.hashCode().
        int result = (userId == null ? 0 : userId.hashCode()) * 31;
        result = (result + (providerList != null ? providerList.hashCode() : 0)) * 31;
        return configs.hashCode() + result;
    }

    @Override
    public String toString() {
        return "InterstitialAdManagerData(userId=" + userId + ", providerList=" + providerList + ", configs=" + configs
                + ")";
    }

}
