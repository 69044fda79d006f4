// Stand-in for the ironSource SDK (not served): an ad unit's auction settings.
package com.ironsource.mediationsdk.utils;

public class AuctionSettings {
    public boolean loadWhileShow, loadOnShowStart;
    public long delayBeforeLoad;
}
