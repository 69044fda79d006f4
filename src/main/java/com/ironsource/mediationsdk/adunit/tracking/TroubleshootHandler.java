package com.ironsource.mediationsdk.adunit.tracking;

// Troubleshoot events of an ad unit, reported through its tracker
public final class TroubleshootHandler {
    public final AdUnitEventTracker tracker;

    public TroubleshootHandler(AdUnitEventTracker tracker) {
        this.tracker = tracker;
    }
}
