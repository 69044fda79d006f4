// Stand-in for the ironSource SDK (not served): a mediated network's settings.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
