// Stand-in for the ironSource SDK (not served): a full-screen ad instance.
package com.ironsource.mediationsdk.adunit.instance.base;

public class FullscreenAdInstance<T> extends AdInstance<T> {
}
