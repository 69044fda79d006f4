// Stand-in for the ironSource SDK (not served): an ad error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
