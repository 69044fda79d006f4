// Stand-in for the LevelPlay (Unity) SDK (not served): a banner is a plain view.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class LevelPlayBannerAdView extends FrameLayout {
    public final String adUnitId;
    public boolean loaded;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike LevelPlay, requests no ad; only sets loaded.
     */
    public void loadAd() { loaded = true; }
    public void destroy() { loaded = false; }
}
