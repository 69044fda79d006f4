/*
 * Packages the rewarded video ad unit's user id, provider list, configurations and a manual-load
 * flag for the shared ad unit manager data. Unlike the other ad units, it chooses among three load
 * modes and forwards the configured manual load interval. isManual also takes part in equals,
 * hashCode and toString.
 */
package com.ironsource.mediationsdk.adunit.managerdata;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.manager.loading.LoadConfig;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ironsource.mediationsdk.model.RewardedVideoConfigurations;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RewardedVideoAdManagerData extends AdUnitManagerData {

    public final String userId;
    public final List<NetworkSettings> providerList;
    public final RewardedVideoConfigurations configs;
    public final boolean isManual;

    public RewardedVideoAdManagerData(String userId, List<? extends NetworkSettings> providerList,
                                      RewardedVideoConfigurations configs, boolean isManual) {
        // For the load mode, isManual true gives MANUAL whatever loadWhileShow says. Otherwise,
        // loadWhileShow true gives AUTOMATIC_LOAD_WHILE_SHOW and false gives
        // AUTOMATIC_LOAD_AFTER_CLOSE. manualLoadInterval fills the argument the other ad units set
        // to -1, and smartLoadTimeout passes unconverted. A null configs fails here.
        super(IronSource.AD_UNIT.REWARDED_VIDEO, userId, providerList,
                configs.auctionSettings, configs.smartLoadAmount, configs.smartLoadTimeout,
                configs.delayLoadFailure, configs.loadAttemptsLimit, configs.manualLoadInterval,
                new LoadConfig(isManual ?
                        LoadConfig.LoadMode.MANUAL : configs.auctionSettings.loadWhileShow ?
                        LoadConfig.LoadMode.AUTOMATIC_LOAD_WHILE_SHOW : LoadConfig.LoadMode.AUTOMATIC_LOAD_AFTER_CLOSE,
                        configs.auctionSettings.loadOnShowStart, configs.auctionSettings.delayBeforeLoad, -1L),
                configs.collectBiddingDataAsync, configs.trackNetworkState, configs.waitForNetwork,
                configs.externalEventsEnabled);
        this.userId = userId;
        // The unchecked cast only changes the static type; the field holds the caller's list
        // itself.
        this.providerList = (List<NetworkSettings>) providerList;
        this.configs = configs;
        this.isManual = isManual;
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
        if (!(o instanceof RewardedVideoAdManagerData)) {
            return false;
        }
        RewardedVideoAdManagerData other = (RewardedVideoAdManagerData) o;
        // Fields are compared in order and the first mismatch returns false, so two instances that
        // differ only in isManual are unequal.
        if (!Intrinsics.areEqual(userId, other.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(providerList, other.providerList)) {
            return false;
        }
        if (!Intrinsics.areEqual(configs, other.configs)) {
            return false;
        }
        return isManual == other.isManual;
    }

    @Override
    public int hashCode() {
        // Extends the three-field hash by one more *31 step and adds 1 for manual and 0 otherwise.
        // For example, a null user id and list with isManual true give configs.hashCode()*31 + 1.
        int result = (userId == null ? 0 : userId.hashCode()) * 31;
        result = (result + (providerList != null ? providerList.hashCode() : 0)) * 31;
        result = (configs.hashCode() + result) * 31;
        return result + (isManual ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RewardedVideoAdDataManager(userId=" + userId + ", providerList=" + providerList + ", configs=" + configs
                + ", isManual=" + isManual + ")";
    }

}
