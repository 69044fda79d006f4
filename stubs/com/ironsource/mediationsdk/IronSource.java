// Stand-in for the ironSource SDK (not served): the IronSource entry class, only its ad unit kinds.
package com.ironsource.mediationsdk;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER, NATIVE_AD }
}
