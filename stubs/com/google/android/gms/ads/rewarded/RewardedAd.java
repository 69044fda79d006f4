// Stand-in for Google Mobile Ads (not served): a rewarded ad; a load answers at once with an ad.
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedAd {
    public final String adUnitId;
    public FullScreenContentCallback callback;

    RewardedAd(String adUnitId) { this.adUnitId = adUnitId; }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
}
