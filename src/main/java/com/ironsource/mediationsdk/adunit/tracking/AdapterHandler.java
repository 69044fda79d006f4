package com.ironsource.mediationsdk.adunit.tracking;

// Adapter events of an ad unit, reported through its tracker
public final class AdapterHandler {
    public final AdUnitEventTracker tracker;

    public AdapterHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
