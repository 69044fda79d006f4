package com.ironsource.mediationsdk.adunit.tracking;

// Close events of an ad unit, reported through its tracker
public final class CloseHandler {
    public final AdUnitEventTracker tracker;

    public CloseHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
