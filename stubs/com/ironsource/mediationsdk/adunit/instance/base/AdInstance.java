// Stand-in for the ironSource SDK (not served): an ad instance.
package com.ironsource.mediationsdk.adunit.instance.base;

public class AdInstance<T> {
}
