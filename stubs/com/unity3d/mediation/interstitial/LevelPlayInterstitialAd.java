// Stand-in for the LevelPlay (Unity) SDK (not served): an interstitial; a load makes it ready at once, a shown ad is closed at once.
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }
    public void setListener(LevelPlayInterstitialAdListener listener) { this.listener = listener; }
    public void loadAd() { ready = true; }
    public boolean isAdReady() { return ready; }

    public void showAd(Activity activity) {
        ready = false;
        if (listener != null) listener.onAdClosed(new LevelPlayAdInfo());
    }
}
