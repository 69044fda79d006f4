// Stand-in for the ironSource SDK (not served): a rewarded ad instance.
package com.ironsource.mediationsdk.adunit.instance.base;

public class RewardedAdInstance<T> extends FullscreenAdInstance<T> {
}
