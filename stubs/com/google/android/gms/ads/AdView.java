// Stand-in for Google Mobile Ads (not served): a banner is a plain view that keeps its unit, size and last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdRequest request;

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void loadAd(AdRequest request) { this.request = request; }
    public void pause() { }
    public void resume() { }
    public void destroy() { request = null; }
}
