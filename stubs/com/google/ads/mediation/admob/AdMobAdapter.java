// Stand-in for Google Mobile Ads (not served): the AdMob adapter class that keys network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
