package com.ironsource.mediationsdk.adunit.tracking;

// Show events of an ad unit, reported through its tracker
public final class ShowHandler {
    public final AdUnitEventTracker tracker;

    public ShowHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
