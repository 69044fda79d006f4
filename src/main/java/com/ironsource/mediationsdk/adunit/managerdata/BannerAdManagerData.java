/*
 * Packages the banner ad unit's user id, provider list and configurations for the shared ad unit
 * manager data, turning configuration values into the base constructor's arguments. The load
 * config uses MANUAL_WITH_AUTOMATIC_RELOAD mode with the refresh interval in milliseconds, and the
 * fields keep the raw inputs for the getters, equals, hashCode and toString.
 */
package com.ironsource.mediationsdk.adunit.managerdata;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.manager.loading.LoadConfig;
import com.ironsource.mediationsdk.model.BannerConfigurations;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdManagerData extends AdUnitManagerData {

    public final String userId;
    public final List<NetworkSettings> providerList;
    public final BannerConfigurations configs;

    /**
     * Integer division truncates the timeout, so 2500 ms becomes 2 s and anything below 1000 ms
     * becomes 0. Multiplying by 1000L makes the interval product a long, so 60 s gives 60000L. A
     * null configs fails here, which is why hashCode can call configs.hashCode() without a check.
     */
    public BannerAdManagerData(String userId, List<? extends NetworkSettings> providerList,
                               BannerConfigurations configs) {
        // timeout is configured in milliseconds, reload interval in seconds
        super(IronSource.AD_UNIT.BANNER, userId, providerList,
                configs.auctionSettings, configs.smartLoadAmount, (int) (configs.smartLoadTimeoutMillis / 1000),
                configs.delayLoadFailure, configs.loadAttemptsLimit, -1,
                new LoadConfig(LoadConfig.LoadMode.MANUAL_WITH_AUTOMATIC_RELOAD,
                        configs.auctionSettings.loadOnShowStart, configs.auctionSettings.delayBeforeLoad,
                        configs.refreshIntervalSeconds * 1000L),
                configs.collectBiddingDataAsync, configs.trackNetworkState, configs.waitForNetwork,
                configs.externalEventsEnabled);
        this.userId = userId;
        // The unchecked cast only changes the static type; the field holds the caller's list
        // itself.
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
        if (!(o instanceof BannerAdManagerData)) {
            return false;
        }
        BannerAdManagerData other = (BannerAdManagerData) o;
        // areEqual treats two nulls as equal, so null user ids or null lists on both sides match.
        return Intrinsics.areEqual(userId, other.userId)
                && Intrinsics.areEqual(providerList, other.providerList)
                && Intrinsics.areEqual(configs, other.configs);
    }

    @Override
    public int hashCode() {
        // Computes (userId*31 + providerList)*31 + configs, counting null as 0; with both null the
        // result is just configs.hashCode().
        int result = (userId == null ? 0 : userId.hashCode()) * 31;
        result = (result + (providerList != null ? providerList.hashCode() : 0)) * 31;
        return configs.hashCode() + result;
    }

    @Override
    public String toString() {
        return "BannerAdManagerData(userId=" + userId + ", providerList=" + providerList + ", configs=" + configs + ")";
    }

}
