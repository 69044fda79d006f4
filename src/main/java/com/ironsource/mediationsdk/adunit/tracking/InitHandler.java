package com.ironsource.mediationsdk.adunit.tracking;

// Init events of an ad unit, reported through its tracker
public final class InitHandler {
    public final AdUnitEventTracker tracker;

    public InitHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
