// Stand-in for the ironSource SDK (not served): a rewarded placement.
package com.ironsource.mediationsdk.model;

public class Placement {
}
