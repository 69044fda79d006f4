// Stand-in for Google Mobile Ads (not served): an error of an ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
