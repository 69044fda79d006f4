package com.ironsource.mediationsdk.adunit.tracking;

// Load events of an ad unit, reported through its tracker
public final class LoadHandler {
    public final AdUnitEventTracker tracker;

    public LoadHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
