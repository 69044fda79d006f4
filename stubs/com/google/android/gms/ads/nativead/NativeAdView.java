// Stand-in for Google Mobile Ads (not served): a native ad is a plain view.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }

    public void destroy() { removeAllViews(); }
}
