// Stand-in for the LevelPlay (Unity) SDK (not served): what an interstitial reports.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener {
    void onAdClosed(LevelPlayAdInfo adInfo);
}
