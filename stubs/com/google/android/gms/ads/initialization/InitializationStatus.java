// Stand-in for Google Mobile Ads (not served): the adapters' start status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
